package PrineVel;

import PrineVel.Exceptions.CxUpgradeFailureException;

/**
 * A server component that brings its own settings up to date when the settings version changes.
 */
public interface Configurable
{
	void upgradeConfig(CxVersion oldVersion, CxVersion newVersion) throws CxUpgradeFailureException;
}

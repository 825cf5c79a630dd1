package PrineVel;

import PrineVel.Exceptions.CxUpgradeFailureException;

/**
 * A server component whose secret settings are stored enciphered when the settings are upgraded.
 */
public interface EncryptInterface
{
	void encryptAttribute() throws CxUpgradeFailureException;
}

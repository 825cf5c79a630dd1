/*
 * Parses and compares three-part versions such as the settings versions.
 */
package PrineVel;

/**
 * A version major.minor.patch, compared part by part.
 */
public class CxVersion
{
	private int[] parts;

	public CxVersion(int major, int minor, int patch)
	{
		parts = new int[] {major, minor, patch};
	}

	/**
	 * Needs at least three dot-separated integers. Extra parts are ignored; "4.0" throws.
	 */
	public CxVersion(String version)
	{
		String[] s = version.trim().split("\\.");
		parts = new int[] {Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2])};
	}

	/**
	 * Returns -1, 0 or 1 from the first part that differs: 4.0.1 against 4.1.1 gives -1.
	 */
	public int compareTo(CxVersion other)
	{
		for (int i = 0; i < 3; i++)
		{
			if (parts[i] != other.parts[i])
			{
				return parts[i] < other.parts[i] ? -1 : 1;
			}
		}
		return 0;
	}

	public int compareTo(String other)
	{
		return compareTo(new CxVersion(other));
	}

	public boolean equals(Object other)
	{
		return (other instanceof CxVersion) && compareTo((CxVersion) other) == 0;
	}

	/**
	 * The hash is taken from toString, so equal versions hash alike.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		return parts[0] + "." + parts[1] + "." + parts[2];
	}
}

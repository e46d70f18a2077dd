/*
 * ColumnMetadata that carries version numbers. getPrecision, getScale and getRadix return major,
 * minor and patch, getLength returns the build, and nullability and SQL type are always 0.
 * getReleaseString returns fixed text unrelated to any instance.
 */
package peltanex;

public final class VersionInfo implements ColumnMetadata
{
  private short major;
  private short minor;
  private short patch;
  private int build;

  public VersionInfo(int build, int major, int minor, int patch)
  {
    this.build = build;
    // Narrowing to short keeps the low 16 bits: 70000 becomes 4464.
    this.major = (short)major;
    this.minor = (short)minor;
    this.patch = (short)patch;
  }

  public final short getPrecision()
  {
    return major;
  }

  public final short getScale()
  {
    return minor;
  }

  public final short getRadix()
  {
    return patch;
  }

  public final short getNullability()
  {
    return 0;
  }

  public final short getSqlType()
  {
    return 0;
  }

  public final int getLength()
  {
    return build;
  }

  /**
   * Leaves every number at 0.
   */
  public VersionInfo()
  {
  }

  public static String getReleaseString()
  {
    return  "Release Version " + 3 + "." + 0
            + "\nBuild 20100816(417)";
  }
}

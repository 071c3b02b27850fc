package za.co.jalnorix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "za.co.jalnorix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "largescreenSouthafrica";
  public static final int VERSION_CODE = 134;
  public static final String VERSION_NAME = "1.2.1";
  public static final String FLAVOR_screensize = "largescreen";
  public static final boolean BETA = Boolean.parseBoolean("false");
  public static final boolean SMALL = Boolean.parseBoolean("false");
  public static final String FLAVOR_location = "southafrica";
  public static final boolean AFRICA = Boolean.parseBoolean("false");
  public static final String TOKEN = "TOKEN_PLACEHOLDER";
}

package za.co.jalnorix;

public final class Manifest$permission {
  public static final String C2D_MESSAGE = "za.co.jalnorix.permission.C2D_MESSAGE";
  public static final String WIDGET_CONTENT = "za.co.jalnorix.db.WidgetContentProvider.permission.WIDGET_CONTENT";
}

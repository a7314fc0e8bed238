package androidx.lifecycle.ktx;

public final class R {
  private R() {}
  /** Inner class that defines the constants. */
  public static final class id {
    public static final int view_tree_lifecycle_owner = 0x7f080128;

    private id() {}
  }
}

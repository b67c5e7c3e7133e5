/*
 * Stand-in for the mileNix album program's engine: the account profile comes from the system
 * property milenix.account.profile, and the skin properties from the context's skin folder.
 */
package se.datadosen.milenix;

public class Engine {

  private MileNixContext context;
  private SkinProperties skinProperties;

  Engine(MileNixContext context) {
    this.context = context;
  }

  /**
   * Empty when milenix.account.profile is not set.
   */
  public String getAccountProfileName() {
    return System.getProperty("milenix.account.profile", "");
  }

  /**
   * Read from the skin folder on the first call; the same object on every call.
   */
  public SkinProperties getSkinProperties() {
    if (skinProperties == null) {
      skinProperties = new SkinProperties(context.getSkinDir());
    }
    return skinProperties;
  }
}

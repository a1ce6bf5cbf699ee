package garvinor.com.livestreaming.mlb.baseball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission the app uses for its cloud messaging receivers.
   */
  public static final class permission {
    /**
     * Value must begin with the package name to stay unique per app.
     */
    public static final String C2D_MESSAGE = "garvinor.com.livestreaming.mlb.baseball.permission.C2D_MESSAGE";
  }
}

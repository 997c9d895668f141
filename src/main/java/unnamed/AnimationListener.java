package unnamed;

import android.transition.Transition;

/**
 * Interface for listening to key events in animations.
 */
public interface AnimationListener {
  
  /**
   * Triggered at the start of an animation. 
   */
  public void onStart(Transition animation);
  
  /**
   * Triggered at the end of an animation. 
   */
  public void onEnd(Transition animation);
}

/*
 * Adapts a Lifecycle given at construction into a LifecycleOwner whose getLifecycle returns that
 * same object on every call.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleOwnerWrapper implements LifecycleOwner {
   public final Lifecycle lifecycle;
   public LifecycleOwnerWrapper(Lifecycle lifecycle){
      this.lifecycle = lifecycle;
   }
   @Override
   public final Lifecycle getLifecycle(){
      return this.lifecycle;
   }
}

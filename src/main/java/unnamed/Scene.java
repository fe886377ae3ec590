/*
 * Records on a view, under a tag key, which Scene is current, and lets a scene run its end action
 * only while it is still the current scene of the ViewGroup it was set on.
 */
package unnamed;

import com.belrelix.common.R;

import android.view.View;
import android.view.ViewGroup;

final class Scene {
	Runnable endAction;
	private ViewGroup parent;
	
	@SuppressWarnings("ConstantConditions")
	static void setCurrentScene(View view, Scene scene) {
		view.setTag(R.id.transition_current_scene, scene);
		if (scene != null && view instanceof ViewGroup) {
			scene.parent = (ViewGroup) view;
		}
	}

	@SuppressWarnings("ConstantConditions")
	static Scene getCurrentScene(View view) {
		return (Scene) view.getTag(R.id.transition_current_scene);
	}

	public void exit() {
		// A scene replaced by a later setCurrentScene on the same parent no longer matches, so its
		// endAction is skipped; the same holds for a scene never set on a ViewGroup.
		if (parent != null && getCurrentScene(parent) == this && endAction != null) {
			endAction.run();
		}
	}
}

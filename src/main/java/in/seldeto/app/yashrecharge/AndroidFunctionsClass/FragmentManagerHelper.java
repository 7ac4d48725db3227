package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentManagerHelper {
	FragmentManager fragmentManager;

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Replaces whatever sits in containerId with fragment under tag. setFragmentManager must have
	 * been called first, since the manager is used without a null check.
	 */
	public void StartFragment(int containerId, Fragment fragment, String tag) {
		// the screens share one layout and look their views up in the activity: the old
		// screen's views must be gone before the new screen looks for its own
		Fragment current = fragmentManager.findFragmentById(containerId);
		// If the container is empty, only the replace below runs.
		if (current != null) {
			fragmentManager.beginTransaction().remove(current).commit();
			// Runs the removal at once, so the old views are gone before the new fragment is
			// added.
			fragmentManager.executePendingTransactions();
		}
		// This commit is not run here. It runs later on the main looper.
		fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
	}
}

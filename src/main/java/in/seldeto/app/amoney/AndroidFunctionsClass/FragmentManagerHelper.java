package in.seldeto.app.amoney.AndroidFunctionsClass;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentManagerHelper {
    FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void StartFragment(int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
    }
}

/*
 * Shows a dashboard grid of thirteen icons and turns each tap into a navigation-drawer action.
 * onCreateView sizes the cells from the screen width, marks the first drawer item checked, and
 * attaches ImageAdapter. The click listener maps each grid position to a drawer menu id: it calls
 * performIdentifierAction on that id so the drawer's own handler does the switch, then marks the
 * item checked. The order of dboardThumbs must match the position branches in the listener, since
 * both are keyed by the same index.
 */
package in.seldeto.app.yashrecharge.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.yashrecharge.R;

public class MainFragment extends Fragment {
    NavigationView navigationView;
    /**
     * Cell size in pixels, read by ImageAdapter.getView; it is set in onCreateView before the
     * adapter is attached.
     */
    public int width;
    public int height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement, container,
                false);
        // The drawer belongs to the host activity, so it is found through the activity and not
        // through rootView; the host must contain nav_view.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        navigationView.getMenu().getItem(0).setChecked(true);
        GridView gridView = (GridView) rootView.findViewById(R.id.dashboard_grid);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Three cells per row, each the screen width divided by three minus 5 pixels. For example,
        // 1080 pixels gives 1080 / 3 - 5 = 355, and the height is set equal so cells are square.
        width = (displaymetrics.widthPixels / 3) - 5;
        height = width;

        ImageAdapter imageAdapter = new ImageAdapter(rootView.getContext());
        gridView.setAdapter(imageAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new helper is created and given this fragment's manager on every tap, before
                // the branch for the position runs.
                FragmentManagerHelper fragmentManagerHelper = new FragmentManagerHelper();
                FragmentManager fm = getFragmentManager();
                fragmentManagerHelper.setFragmentManager(fm);
                // Position i matches dboardThumbs[i]: 0 prepaid, 1 postpaid, 2 DTH, 3 landline, 4
                // electricity, 5 balance check, 6 recharge report, 7 specific report, 8 ledger, 9
                // fund transfer, 10 dispute, 11 dispute report, 12 fund receive. A position with
                // no branch does nothing.
                if (position == 0) {
                    // The second argument is the flags value handed to performIdentifierAction;
                    // each branch passes its own.
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_prepaid_rech, Menu.FIRST + 1);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_prepaid_rech).getItemId());
                }
                else if (position == 1){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_postpaid_rec, Menu.FIRST + 2);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_postpaid_rec).getItemId());
                }

                else if (position == 2){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_dth_rech, Menu.FIRST + 3);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_dth_rech).getItemId());
                }
                else if (position == 3){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_landline_rech, Menu.FIRST + 4);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_landline_rech).getItemId());
                }
                else if (position == 4){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_electricity, Menu.FIRST + 5);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_electricity).getItemId());
                }
                else if (position == 5){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_balance_check, Menu.FIRST);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_balance_check).getItemId());
                }

                else if (position == 6){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_recharge_report, Menu.FIRST + 6);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_recharge_report).getItemId());
                }


                else if (position == 7){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_specific_report, Menu.FIRST + 7);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_specific_report).getItemId());
                }

                else if (position == 8){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_ledger_report, Menu.FIRST + 8);
                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_ledger_report).getItemId());
                }

                else if (position == 9){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_fund_transfer_icon, Menu.FIRST + 9);

                    // Unlike the other branches, this one marks the item through
                    // MenuItem.setChecked rather than NavigationView.setCheckedItem.
                    navigationView.getMenu().findItem(R.id.menu_fund_transfer_icon).setChecked(true);
                }

                else if (position == 10){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_dispute_icon, Menu.FIRST + 10);

                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_dispute_icon).getItemId());
                }

                else if (position == 11){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_dispute_report_icon, Menu.FIRST + 11);

                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_dispute_report_icon).getItemId());
                }


                else if (position == 12){
                    navigationView.getMenu().
                            performIdentifierAction(R.id.menu_fund_receive_icon, Menu.FIRST + 12);

                    navigationView.setCheckedItem(
                            navigationView.getMenu().findItem(R.id.menu_fund_receive_icon).getItemId());
                }

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Locks the host activity to portrait and sets the action bar title; the cast requires an
        // AppCompatActivity with a support action bar.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("YashRecharge Dashboard");
        super.onActivityCreated(savedInstanceState);
    }

    public class ImageAdapter extends BaseAdapter{
        private Context context;
        /**
         * Thirteen drawable ids, whose index order sets both the grid order and the position
         * mapping in the click listener.
         */
        public Integer[] dboardThumbs = {
                R.drawable.prep_rech,R.drawable.post_rech,R.drawable.dth_rech,
                R.drawable.landline,R.drawable.electricity,R.drawable.balancecheck,
                R.drawable.recharge_rep,R.drawable.specific_rep,R.drawable.ledger_rep,
                R.drawable.fund_transfer, R.drawable.dispute,R.drawable.dispute_rep,R.drawable.frs
        };

        public ImageAdapter(Context ctxt) {
            context = ctxt;
        }

        @Override
        public int getCount() {
            return dboardThumbs.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers go by position, as the click listener does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The drawable resource id serves as the row id, so the id passed to onItemClick is
            // that resource id; the listener ignores it and uses position.
            return dboardThumbs[position];
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Size and scaling are applied only to newly created views; a recycled convertView
            // keeps the size it was given and only has its image swapped.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setAdjustViewBounds(true);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(dboardThumbs[position]);
            return imageView;
        }
    }
}

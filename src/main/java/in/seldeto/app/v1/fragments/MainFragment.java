/*
 * Turns the dashboard layout into a grid of fourteen image tiles, where tapping a tile opens the
 * matching screen by triggering an item of the activity's navigation drawer menu and marking that
 * item as checked. onCreateView measures the display to size the tiles, then gives the grid an
 * ImageAdapter that reads the resulting width and height fields of the fragment. The click
 * listener maps each grid position to one menu id in the same order as the adapter's drawable
 * array, so both lists must be changed together. onActivityCreated locks the activity to portrait
 * and sets the action bar title.
 */
package in.seldeto.app.v1.fragments;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import in.seldeto.app.v1.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.v1.R;

public class MainFragment extends Fragment {
    /**
     * Tile size in pixels, written in onCreateView before the adapter exists and read by
     * ImageAdapter.getView for every tile it creates, so tiles stay square.
     */
    public int width;
    public int height;
    /**
     * Drawer view owned by the hosting activity, kept so the click listener can trigger and check
     * its menu items.
     */
    NavigationView navigationView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragement, container, false);
        // Looked up on the activity rather than on rootView, so the activity layout must contain
        // nav_view when this fragment is created.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        // Marks the drawer's first item as current whenever the dashboard is shown.
        navigationView.getMenu().getItem(0).setChecked(true);



        GridView gridView = (GridView) rootView.findViewById(R.id.dashboard_grid);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A third of the screen width minus 5 pixels, for example a 1080 pixel wide display gives
        // 1080 / 3 - 5 = 355, so each tile is 355 by 355.
        width = displaymetrics.widthPixels / 3 - 5;
        height = width;

        // Inner class instance, so it reads width and height from this fragment at the time each
        // view is built.
        ImageAdapter imageAdapter = new ImageAdapter(rootView.getContext());
        gridView.setAdapter(imageAdapter);
        // Position n selects the menu item for the drawable at index n of dboardThumbs, for
        // example position 5 (balancecheck) triggers menu_balance_check. All positions 0 to 13 are
        // covered, matching the fourteen tiles.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManagerHelper fragmentManagerHelper = new FragmentManagerHelper();
                FragmentManager fm = getFragmentManager();

                fragmentManagerHelper.setFragmentManager(fm);
                if (position == 0) {
                    // The second argument goes to Menu.performIdentifierAction as its flags value;
                    // each branch passes its own number from 1 to 14.
                    navigationView.getMenu().performIdentifierAction(R.id.menu_prepaid_rech, 2);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_prepaid_rech).getItemId());
                } else if (position == 1) {
                    navigationView.getMenu().performIdentifierAction(R.id.menu_postpaid_rec, 3);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_postpaid_rec).getItemId());
                }
                else if(position==2){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_dth_rech,4);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dth_rech).getItemId());
                }
                else if(position==3){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_landline_rech,5);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_landline_rech).getItemId());
                }
                else if(position==4){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_electricity,6);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_electricity).getItemId());
                }
                else if(position==5){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_balance_check,1);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_balance_check).getItemId());
                }else if(position==6){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_recharge_report,7);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_recharge_report).getItemId());
                }else if(position==7){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_specific_report,8);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_specific_report).getItemId());
                }else if(position==8){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_ledger_report,9);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_ledger_report).getItemId());
                }else if (position == 9) {
                    navigationView.getMenu().performIdentifierAction(R.id.menu_fund_transfer_icon, 10);
                    navigationView.getMenu().findItem(R.id.menu_fund_transfer_icon).setChecked(true);
                } else if(position==10){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_icon,11);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dispute_icon).getItemId());
                }
                else if(position==11){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_report_icon,12);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dispute_report_icon).getItemId());
                }
                else if(position==12){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_fund_receive_icon,13);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_fund_receive_icon).getItemId());
                }
                else if(position==13){
                    navigationView.getMenu().performIdentifierAction(R.id.menu_payment_req_icon,14);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_payment_req_icon).getItemId());
                }

            }
        });
        return rootView;

    }

    /**
     * Supplies one ImageView per drawable in dboardThumbs; getCount, getItemId and getView all
     * index the same array.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context ctxt) {
            this.context = ctxt;
        }

        @Override
        public int getCount() {
            // Fourteen entries, which fixes the number of grid cells.
            return dboardThumbs.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The drawable resource id itself serves as the row id passed to click listeners.
            return dboardThumbs[i];
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only newly created views get their size and scale settings; a recycled convertView
            // already carries them and just gets a new image.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setAdjustViewBounds(true);

            } else {
                imageView = (ImageView) convertView;

            }

            imageView.setImageResource(dboardThumbs[i]);

            return imageView;
        }

        /**
         * Order here is the order of the click mapping in onCreateView.
         */
        public Integer[] dboardThumbs = {
                R.drawable.prep_rech,
                R.drawable.post_rech,
                R.drawable.dth_rech,
                R.drawable.landline,
                R.drawable.electricity,
                R.drawable.balancecheck,
                R.drawable.recharge_rep,
                R.drawable.specific_rep,
                R.drawable.ledger_rep,
                R.drawable.fund_transfer,
                R.drawable.dispute,
                R.drawable.dispute_rep,
                R.drawable.frs,
                R.drawable.payreq


        };
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the title and orientation are set once the fragment is
        // attached to its activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Seldeto Dashboard");
        super.onActivityCreated(savedInstanceState);
    }
}

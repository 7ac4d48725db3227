/*
 * Shows a dashboard grid of 13 image tiles, each of which triggers the matching entry in the
 * activity's navigation drawer menu. onCreateView marks the first menu item checked, sizes each
 * tile to a third of the screen width and attaches ImageAdapter. A tap is dispatched by its
 * position alone, so the tile order in dboardThumbs must line up with the position checks in the
 * click listener. Tapping a tile runs that menu action through performIdentifierAction and then
 * marks the item as checked in the drawer.
 */
package in.seldeto.app.netlink.fragments;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import in.seldeto.app.netlink.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.netlink.R;

public class MainFragment extends Fragment {

    /**
     * Tile size in pixels. It is set in onCreateView before the adapter is created and read by
     * ImageAdapter.getView for each new tile.
     */
    public int width;
    public int height;
    NavigationView navigationView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement, container, false);
        // The navigation view belongs to the activity's layout rather than this fragment's, so it
        // is looked up through the activity.
        navigationView = (NavigationView)getActivity().findViewById(R.id.nav_view);

        // Item 0 of the drawer menu is marked checked each time the dashboard view is created.
        navigationView.getMenu().getItem(0).setChecked(true);

        GridView gridView = (GridView) rootView.findViewById(R.id.dashboard_grid);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Three tiles per row, each a third of the display width less 5 pixels. On a
        // 1080-pixel-wide display this gives 1080/3-5 = 355, and integer division drops any
        // remainder. Height equals width, so tiles are square.
        width=(displaymetrics.widthPixels/3)-5;
        height = width;
        ImageAdapter imageAdapter = new ImageAdapter(rootView.getContext());

        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A new helper is created on every tap and given this fragment's manager before
                // the menu action runs.
                FragmentManagerHelper fragmentManagerHelper = new FragmentManagerHelper();
                FragmentManager fm = getFragmentManager();
                fragmentManagerHelper.setFragmentManager(fm);
                // Positions follow the order of dboardThumbs: position 0 is the first drawable and
                // position 12 the last. A position outside 0 to 12 does nothing. Each branch
                // passes its menu id with its own flags value to performIdentifierAction, then
                // marks that item checked.
                if(position == 0){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_prepaid_rech,2);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_prepaid_rech).getItemId());

                }else if(position == 1){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_postpaid_rec,3);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_postpaid_rec).getItemId());

                }
                else if(position == 2){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_dth_rech,4);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dth_rech).getItemId());

                }
                else if(position == 3){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_landline_rech,5);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_landline_rech).getItemId());

                }
                else if(position == 4){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_electricity,6);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_electricity).getItemId());

                }
                else if(position == 5){

                    // Position 5 is the balance check tile, matching the sixth drawable. It passes
                    // flags 1, outside the rising sequence the other branches use.
                    navigationView.getMenu().performIdentifierAction(R.id.menu_balance_check,1);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_balance_check).getItemId());

                }else if(position == 6){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_recharge_report,7);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_recharge_report).getItemId());

                }
                else if(position == 7){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_specific_report,8);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_specific_report).getItemId());

                }
                else if(position == 8){

                    navigationView.getMenu().performIdentifierAction(R.id.menu_ledger_report,9);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_ledger_report).getItemId());

                }
                else if(position == 9){
                    /*Fund Transfer*/
                    navigationView.getMenu().performIdentifierAction(R.id.menu_fund_transfer_icon,10);
                    // This branch marks the item checked through the MenuItem itself, where the
                    // other branches use setCheckedItem.
                    navigationView.getMenu().findItem(R.id.menu_fund_transfer_icon).setChecked(true);
                }
                else if(position == 10){
                    /*Dispute*/
                    navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_icon,11);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dispute_icon).getItemId());
                }
                else if(position == 11){
                    /*Dispute report*/
                    navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_report_icon,12);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_dispute_report_icon).getItemId());
                }
                else if(position == 12){
                    /*FRS(FUND RECEIVE SETTING)*/
                    navigationView.getMenu().performIdentifierAction(R.id.menu_fund_receive_icon,13);
                    navigationView.setCheckedItem(navigationView.getMenu().findItem(R.id.menu_fund_receive_icon).getItemId());
                }
            }
        });
        return  rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Locks the activity to portrait and retitles its action bar each time the dashboard
        // attaches, replacing any earlier title such as the one Ledger sets.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("NetLink Dashboard");

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Feeds the grid one ImageView per drawable in dboardThumbs. It reads width and height from
     * the enclosing fragment, so it must be created after those are computed.
     */
    public  class ImageAdapter extends BaseAdapter {
        private Context context;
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
                R.drawable.frs
        };

        public ImageAdapter(Context ctxt) {
            this.context = ctxt;
        }
        /**
         * The grid has as many tiles as dboardThumbs has entries, 13.
         */
        public int getCount() {
            return dboardThumbs.length;
        }

        /**
         * No data object backs a tile, so callers get null.
         */
        public Object getItem(int Position) {
            return null;
        }

        /**
         * The item id is the drawable resource id, so the id passed to onItemClick is that
         * resource, while the dispatch itself uses the position.
         */
        public long getItemId(int Position) {
            return dboardThumbs[Position];
        }

        public View getView(int Position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New views get the tile size and scaling set here. A recycled view keeps the size it
            // was created with and only has its image replaced.
            if (convertView == null) {
                imageView = new ImageView(this.context);
                imageView.setLayoutParams(new GridView.LayoutParams(width, height));
                imageView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
                imageView.setAdjustViewBounds(true);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(dboardThumbs[Position]);
            return imageView;
        }
    }

}

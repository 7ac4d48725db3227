/*
 * Shows a dashboard grid of 13 square image tiles that act as shortcuts into the navigation drawer
 * of the host activity. onCreateView sizes the tiles from the screen width and attaches
 * ImageAdapter, which reads the fragment's width and height fields. A tap on a tile runs the
 * matching drawer menu item and marks it checked, so the drawer and the screen shown stay in step.
 * Tile order in dboardThumbs and the order of the position branches in the click listener must
 * match.
 */
package in.seldeto.app.amoney.fragments;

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

import in.seldeto.app.amoney.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.amoney.R;

public class MainFragment extends Fragment {

    /**
     * Tile size in pixels. It is set in onCreateView before the adapter is attached and is read by
     * ImageAdapter.getView; height copies width, so every tile is square.
     */
    public int width;
    public int height;
    NavigationView navigationView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement, container, false);

        // The drawer belongs to the host activity, not to rootView, so it is looked up through
        // getActivity(); the host layout must contain nav_view for the cast and the later menu
        // calls to work.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // Each time this view is built, the first drawer item is marked checked, so the drawer
        // shows the dashboard as the current screen.
        navigationView.getMenu().getItem(0).setChecked(true);

        GridView gridview = (GridView) rootView.findViewById(R.id.dashboard_grid);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Splits the screen into three columns with a 5 px margin, using integer division: 1080 px
        // gives 360 - 5 = 355, and 1000 px gives 333 - 5 = 328.
        width=(displaymetrics.widthPixels / 3)-5;
        height = width;

        gridview.setAdapter(new ImageAdapter(rootView.getContext()));

        // The position picks the drawer item, in the same order as dboardThumbs, so positions 0 to
        // 12 cover every tile. performIdentifierAction runs that item as if it had been tapped in
        // the drawer, and the following call highlights it there.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                FragmentManagerHelper fragmentManagerHelper = new FragmentManagerHelper();
                FragmentManager fm = getFragmentManager();
                fragmentManagerHelper.setFragmentManager(fm);

               if(position==0){

                   // The second argument is handed to the menu as its flags value, exactly as
                   // written in each branch.
                   navigationView.getMenu().performIdentifierAction(R.id.menu_prepaid_rech, 2);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_prepaid_rech).getItemId());

               }else if(position==1){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_postpaid_rec, 3);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_postpaid_rec).getItemId());

               }else if(position==2){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_dth_rech, 4);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_dth_rech).getItemId());

               }else if(position==3){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_landline_rech, 5);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_landline_rech).getItemId());

               }

               else if(position==4){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_electricity, 6);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_electricity).getItemId());

               }

                else if(position==5){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_balance_check, 1);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_balance_check).getItemId());

               }


                else if(position==6){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_recharge_report, 7);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_recharge_report).getItemId());
               }


                else if(position==7){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_specific_report, 8);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_specific_report).getItemId());

               }


                else if(position==8){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_ledger_report, 9);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_ledger_report).getItemId());

               }


                else if(position==9){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_fund_transfer_icon, 10);
                   // Unlike the other branches, this one checks the menu item directly instead of
                   // going through setCheckedItem.
                   navigationView.getMenu().findItem(R.id.menu_fund_transfer_icon).setChecked(true);

               }

               else if(position==10){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_icon, 11);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_dispute_icon).getItemId());
               }

               else if(position==11){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_dispute_report_icon, 12);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_dispute_report_icon).getItemId());

               }
               else if(position==12){

                   navigationView.getMenu().performIdentifierAction(R.id.menu_fund_receive_icon, 13);

                   navigationView.setCheckedItem(navigationView.getMenu()
                           .findItem(R.id.menu_fund_receive_icon).getItemId());
                }



            }
        });


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Locks the screen to portrait, so the three-column width worked out above stays valid.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("A Money Dashboard");
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Supplies one ImageView per drawable in dboardThumbs, so the grid has as many cells as the
     * array has entries.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        public ImageAdapter(Context ctxt){
            this.context=ctxt;
        }

        /**
         * Entry order defines grid positions: index 0 is the first tile, and the click branches in
         * onCreateView rely on the same indexes.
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
                R.drawable.frs
        };

        @Override
        public int getCount() {
            return dboardThumbs.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        /**
         * The item id is the drawable resource id of the tile; the click handler ignores it and
         * dispatches on position.
         */
        @Override
        public long getItemId(int Position) {

                return dboardThumbs[Position];

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView;

            // The GridView passes back scrolled-off views as convertView. A new ImageView is built
            // only when none is offered, so the size and scale settings are applied once per view.
            if (convertView == null) {
                imgView = new ImageView(context);
                // AbsListView.LayoutParams is used because the parent is a GridView. The size
                // comes from the outer fragment's width and height at the moment the view is
                // created.
                imgView.setLayoutParams(new AbsListView.LayoutParams(width, height));
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imgView.setAdjustViewBounds(true);

            } else {
                imgView = (ImageView) convertView;
            }
            // The image is set on every call, because a recycled view may still show the drawable
            // of another position.
            imgView.setImageResource(dboardThumbs[position]);

            return imgView;
        }
    }
}

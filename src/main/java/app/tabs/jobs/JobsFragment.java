/*
 * Builds a vertical list screen from rows read once from the local database, and runs a
 * subscription check when a row is tapped. onCreate creates the helpers, loads the rows, builds a
 * video URL list indexed like the rows, and creates the adapter. onCreateView inflates the layout
 * and attaches that adapter. The inner adapter binds each title and thumbnail, with images fetched
 * through a Volley ImageLoader, and sends every tap to checkSubscription with the row's position.
 * The fragment's fields are shared state: the adapter reads database, checker, paymentHelper,
 * apiClient and videoIds straight from the enclosing fragment.
 */
package app.tabs.jobs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendatro.ebmscholars.R;

import java.util.ArrayList;
import java.util.List;

import app.data.ContentItem;
import app.data.DatabaseManager;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.SubscriptionStatus;
import app.subscription.SubscriptionDialogHelper;
import app.ui.LoadingDialog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Lists the rows of general_categories_tb stored under category "6". Tapping a row's title,
 * thumbnail or more button runs the same subscription check for that row's index.
 */
public class JobsFragment extends Fragment {

    /**
     * Created in onCreate from the host activity. It is read once for the item rows, and again for
     * the user_info phone and code on every bind and every tap.
     */
    public DatabaseManager database;
    /**
     * Assigned in onCreateView, so it is null until the view exists and is replaced whenever the
     * view is inflated again.
     */
    public RecyclerView recipeList;
    /**
     * Only passed through: each tap hands it to checkSubscriptionStatus.
     */
    public RequestBuilder apiClient;
    public ArrayList<ContentItem> recipes;
    public RecipeAdapter adapter;
    /**
     * Taken from RequestQueueManager.getInstance rather than built here, so thumbnail loads go
     * through that manager's loader.
     */
    public ImageLoader imageLoader;
    public SubscriptionStatus checker;
    public SubscriptionDialogHelper paymentHelper;
    public List<String> videoIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() and getContext() return
        // the host here.
        database = new DatabaseManager(getActivity());
        apiClient = new RequestBuilder();
        checker = new SubscriptionStatus(getContext());
        paymentHelper = new SubscriptionDialogHelper(getContext(), getActivity(), database);
        imageLoader = RequestQueueManager.getInstance(getActivity()).getImageLoader();

        // Loaded once per fragment instance. onResume does not reload it.
        recipes = database.getItems("general_categories_tb", "6");
        // videoIds holds one video URL per recipe, in the same order, so a position indexes
        // both lists. With no rows it stays null, but getItemCount is then 0, so no click can
        // reach checkSubscription.
        if (recipes.size() > 0) {
            // Example: rows A, B and C give videoIds [A's URL, B's URL, C's URL], so a tap on
            // position 1 sends index 1, which holds B's URL, to the check.
            videoIds = new ArrayList<>();
            for (ContentItem item : recipes) {
                videoIds.add(item.getVideoUrl());
            }
        }
        // Built here, before onCreateView runs, so setAdapter below always gets this adapter.
        adapter = new RecipeAdapter(recipes, getContext());
    }

    /**
     * Runs after onCreate, and again whenever the view is recreated. Each run inflates a new
     * RecyclerView and attaches the adapter kept from onCreate.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.recyclerview_activity, container, false);
        // The cast relies on recipeRecycleView in recyclerview_activity being a RecyclerView.
        recipeList = (RecyclerView) view.findViewById(R.id.recipeRecycleView);
        // A default LinearLayoutManager lays the rows out vertically, one below another.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recipeList.setLayoutManager(layoutManager);
        recipeList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen shows the dialog
        // again.
        LoadingDialog.show(getContext(), "Please wait...");
    }

    /**
     * An inner class, so binding and clicks can use the fragment's database, checker,
     * paymentHelper and videoIds directly.
     */
    public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {
        /**
         * Set to the list passed in, which is the fragment's own recipes list, so both names refer
         * to one list.
         */
        public List<ContentItem> recipes;

        public RecipeAdapter(List<ContentItem> recipes, Context context) {
            this.recipes = recipes;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public RecipeAdapter.RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each item view itself.
            View recipeCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_layout, parent, false);
            // Each holder looks up its child views once, in its constructor, so binding does not
            // search the layout again.
            RecipeViewHolder viewHolder = new RecipeViewHolder(recipeCardView);
            return viewHolder;
        }



        /**
         * The three click handlers differ only in which view was tapped. Each forwards the
         * position unchanged.
         */
        private void onMoreClick(final int position, View v) {
            checkSubscription(position);
        }

        private void onTitleClick (final int position, View v){
            checkSubscription(position);
        }
        private void onThumbnailClick (final int position, View v){

            checkSubscription(position);
        }

        /**
         * Phone and code are read from user_info on each tap, so details saved after the list was
         * built are still used. position must index videoIds.
         */
        public final void checkSubscription(int position) {
            String phone = database.getFirstValue("phone", "user_info");
            String code = database.getFirstValue("code", "user_info");
            // The checker receives the whole videoIds list plus the index rather than a single
            // URL, together with paymentHelper and apiClient.
            checker.checkSubscriptionStatus(position, videoIds, paymentHelper, phone, code,
                    apiClient, "https://subscriptions.example/api/v2/check_subscription_status.json");
        }

        @Override
        public int getItemCount() {
            // The row count equals the number of rows read in onCreate. With zero rows nothing is
            // bound and no click listeners are set.
            return recipes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecipeViewHolder holder, int position) {
            String subscribedPhone = database.getFirstValue("phone", "user_info");
            String subscribedAccountCode = database.getFirstValue("code", "user_info");

            // position runs from 0 to getItemCount() - 1, so get(position) stays inside recipes.
            holder.title.setText(recipes.get(position).getTitle());
            // A recycled holder first drops its earlier row's request and picture.
            if (holder.thumbnailRequest != null) holder.thumbnailRequest.cancelRequest();
            holder.thumbnail.setImageDrawable(null);
            // The returned container is kept on the holder so the next bind of this holder can
            // cancel it. Volley may call onResponse from inside get, with isImmediate true, when
            // the image is already cached.
            holder.thumbnailRequest = imageLoader.get(recipes.get(position).getImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer result, boolean isImmediate) {
                    // Acts only when result.getBitmap() is non-null. A null result leaves the thumbnail as
                    // it was.
                    if (result.getBitmap() != null) {
                        try{
                            // holder is the one bound for this row. If it is rebound before the
                            // image arrives, the cancelRequest at the next bind stops this
                            // callback from reaching the new row.
                            holder.thumbnail.setImageBitmap(result.getBitmap());
                            // invalidate asks the view to redraw with the new bitmap.
                            holder.thumbnail.invalidate();
                        }catch (NullPointerException ne){
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // position is captured at bind time. All three targets pass it to checkSubscription,
            // so the check is the same whichever part of the card is tapped.
            holder.thumbnail.setOnClickListener(v -> onThumbnailClick(position, v));

            holder.moreButton.setOnClickListener(v -> onMoreClick(position, v));

            holder.title.setOnClickListener(v -> onTitleClick(position, v));

        }

        /**
         * Only title, thumbnail and moreButton are kept as fields, since binding touches just
         * these three.
         */
        public class RecipeViewHolder extends RecyclerView.ViewHolder {
            /**
             * Filled in the constructor from recipe_layout. Binding overwrites their contents each
             * time the holder is reused.
             */
            public TextView title;
            public ImageView thumbnail;
            /**
             * Null until the first bind. After that it holds the image load started most recently
             * for this holder.
             */
            public ImageLoader.ImageContainer thumbnailRequest;
            public Button moreButton;
            public RecipeViewHolder(@NonNull View view) {
                super(view);
                CardView cardView = (CardView) view.findViewById(R.id.recipe_card_view);
                // Each cast relies on the matching id in recipe_layout having that view type.
                title = (TextView) view.findViewById(R.id.recipe_title);
                TextView duration = (TextView) view.findViewById(R.id.recipe_dutation_text);
                TextView description = (TextView) view.findViewById(R.id.recipe_description);
                thumbnail = (ImageView) view.findViewById(R.id.recipe_thumbnail);
                moreButton = (Button) view.findViewById(R.id.more_button);
                ImageButton shareButton = (ImageButton) view.findViewById(R.id.share_button);
            }
        }
    }
}

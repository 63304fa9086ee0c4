/*
 * Turns one stored category into a list of cards, and every tap on a card goes through a
 * subscription check. onCreate sets up the database, request builder, subscription checker,
 * payment helper and image loader, then loads the rows once and builds a video URL list indexed
 * the same way. onCreateView only inflates the layout and connects the adapter made in onCreate.
 * RecipeAdapter, an inner class, draws each card from the shared rows. On any tap it reads the
 * saved phone and code and hands them, with the position and videoIds, to SubscriptionStatus.
 */
package app.tabs.swahili;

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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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

/**
 * Shows the items stored under category "2" of general_categories_tb. A tap on the thumbnail, the
 * title or the more button sends that row's position to the subscription check.
 */
public class SwahiliFragment extends Fragment {
    /**
     * Rows in the order getItems returned them. The adapter shares this same list object.
     */
    public ArrayList<ContentItem> recipes;
    public RecipeAdapter adapter;
    public List<String> videoIds;
    /**
     * Assigned in onCreateView, so it stays null until a view has been created.
     */
    public RecyclerView recyclerView;
    /**
     * Fetched through RequestQueueManager.getInstance instead of being created per fragment.
     */
    public ImageLoader imageLoader;
    /**
     * Tied to the host activity. It provides the category rows as well as the user_info phone and
     * code.
     */
    public DatabaseManager database;
    /**
     * Not used directly here. Every tap passes it to checkSubscriptionStatus.
     */
    public RequestBuilder apiClient;
    public SubscriptionStatus subscriptionChecker;
    /**
     * Receives the same database instance this fragment uses.
     */
    public SubscriptionDialogHelper paymentHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate comes after attachment, so getActivity() and getContext() refer to the host at
        // this point.
        database = new DatabaseManager(getActivity());
        apiClient = new RequestBuilder();
        subscriptionChecker = new SubscriptionStatus(getContext());
        paymentHelper = new SubscriptionDialogHelper(getContext(), getActivity(), database);

        imageLoader = RequestQueueManager.getInstance(getActivity()).getImageLoader();


        // This list is loaded only once, in onCreate, so it and the adapter survive when the view
        // is recreated. Rows added to the table later appear only after the fragment is created
        // again.
        recipes = database.getItems("general_categories_tb", "2");

        // videoIds is built only when at least one item exists. With an empty list it stays
        // null, and getItemCount returns 0, so no row exists to tap.
        if (recipes.size() > 0) {

            // Example: with two rows, videoIds has two entries, and a tap on position 0 sends
            // index 0, the first row's video URL.
            videoIds = new ArrayList<>();

            // Entries keep the order of recipes, so index i in videoIds belongs to adapter
            // position i. checkSubscription passes the position together with this list.
            for (ContentItem item : recipes) {
                videoIds.add(item.getVideoUrl());
            }
        }

        // The adapter keeps this same list, not a copy, so any change to recipes changes what the
        // adapter reports.
        adapter = new RecipeAdapter(recipes, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.recyclerview_activity, container, false);
        recyclerView = view.findViewById(R.id.recipeRecycleView);
        // The default LinearLayoutManager orientation is vertical, so the cards form a single
        // column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter was created in onCreate, so each new view reattaches that same instance.
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first one.
        LoadingDialog.show(getContext(), "Please wait...");
    }

    /**
     * Inner class: database, imageLoader, subscriptionChecker, paymentHelper and videoIds are read
     * from the enclosing fragment.
     */
    public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

        /**
         * The same list object as the fragment's recipes, passed in by onCreate.
         */
        public List<ContentItem> recipes;

        public RecipeAdapter(List<ContentItem> recipes, Context context) {
            this.recipes = recipes;
        }


        @NonNull
        @Override
        public RecipeAdapter.RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself. Passing the
            // parent lets the card's layout parameters be resolved.
            View view = layoutInflater.inflate(R.layout.recipe_layout, viewGroup, false);


            return new RecipeViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecipeAdapter.RecipeViewHolder holder, final int position) {

            String phone_number = database.getFirstValue("phone", "user_info");
            String access_code = database.getFirstValue("code", "user_info");

            // position is always between 0 and getItemCount() - 1, so this get stays in range.
            holder.title.setText(recipes.get(position).getTitle());


            // A recycled holder first drops its earlier row's request and picture.
            if (holder.thumbnailRequest != null) holder.thumbnailRequest.cancelRequest();
            holder.thumbnail.setImageDrawable(null);
            // Volley's ImageLoader can call onResponse at once with a null bitmap when the image
            // is not cached, then call it again when the image loads. The null check skips that
            // first call.
            holder.thumbnailRequest = imageLoader.get(recipes.get(position).getImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response.getBitmap() != null) {
                        try {
                            // holder was captured at this bind. Rebinding it calls cancelRequest
                            // first, so a late image for an earlier row does not land here.
                            holder.thumbnail.setImageBitmap(response.getBitmap());
                            // invalidate makes the view redraw with the bitmap just set.
                            holder.thumbnail.invalidate();
                        } catch (NullPointerException ne) {

                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });


            // position is fixed when the row is bound. All three targets run the same check.
            holder.thumbnail.setOnClickListener(v -> {onThumbnailClicked(position, v);});
            holder.moreButton.setOnClickListener(v -> {onMoreClicked(position, v);});
            holder.title.setOnClickListener(v -> {onTitleClicked(position, v);});


        }

        /**
         * The three handlers do the same thing: each forwards the position to checkSubscription.
         */
        private void onThumbnailClicked(int position, View view){
            checkSubscription(position);
        }

        private void onMoreClicked(int position, View view){
            checkSubscription(position);
        }


        private void onTitleClicked(int position, View view){
            checkSubscription(position);
        }

        /**
         * Receives the position captured at bind time and uses it, together with videoIds, to pick
         * the row's video URL.
         */
        public final void checkSubscription(int position){

            // The credentials are read when the user taps, so values saved after binding are the
            // ones used.
            String phone_number = database.getFirstValue("phone", "user_info");
            String access_code = database.getFirstValue("code", "user_info");

            String url = "https://service.example/api/v2/check_subscription_status.json";

            // videoIds is null here if the list was empty when the fragment was created.
            subscriptionChecker.checkSubscriptionStatus(position, videoIds, paymentHelper, phone_number, access_code, apiClient, url);
        }

        @Override
        public int getItemCount() {
            // Equals the number of rows loaded in onCreate.
            return recipes.size();
        }

        /**
         * Holds the three views that binding sets, along with the image request last started for
         * the holder.
         */
        public  class RecipeViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView thumbnail;
            /**
             * Null before the first bind. After that it holds the latest load for this holder.
             */
            public ImageLoader.ImageContainer thumbnailRequest;
            public Button moreButton;

            public RecipeViewHolder(@NonNull View itemView) {
                super(itemView);
                CardView recipeCard = itemView.findViewById(R.id.recipe_card_view);
                // findViewById infers its return type from the field it is assigned to, so no cast
                // is written.
                title = itemView.findViewById(R.id.recipe_title);
                TextView duration = itemView.findViewById(R.id.recipe_dutation_text);
                TextView detail = itemView.findViewById(R.id.recipe_description);
                thumbnail = itemView.findViewById(R.id.recipe_thumbnail);
                moreButton = itemView.findViewById(R.id.more_button);
                ImageButton shareButton = itemView.findViewById(R.id.share_button);
            }
        }

    }
}

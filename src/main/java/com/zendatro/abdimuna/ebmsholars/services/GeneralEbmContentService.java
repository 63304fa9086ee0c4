/*
 * Downloads the Presha lessons and stores them in the general_categories_tb table. Each intent
 * builds a fresh DatabaseManager and RequestBuilder, queues one Volley request and calls stopSelf;
 * the reply is handled later by the listener. Each item is stored once per category listed in its
 * categories value, with the text after the last watch?v= marker in its description as the video
 * id. The outcome is broadcast locally on immigrationLocalNotification as Finished, Data Error or
 * Network Error.
 */
package com.zendatro.abdimuna.ebmsholars.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

import app.data.ContentItem;
import app.data.DatabaseManager;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class GeneralEbmContentService extends IntentService {

    public RequestBuilder apiClient;
    public DatabaseManager localDatabase;


    public GeneralEbmContentService() {
        super(GeneralEbmContentService.class.getName());
    }


    @Override
    public void onHandleIntent(Intent intent) {
        localDatabase = new DatabaseManager(getBaseContext());
        apiClient = new RequestBuilder();

        //FETCHING ALL PRESHA LESSONS
        String LESSONS_TYPE = "Presha";
        String LESSONS_SERVER = "https://api.example/api/v1/get_lessons.json";
        fetchLessons(LESSONS_TYPE, LESSONS_SERVER);

        // Only queuing happens before stopSelf; the response listener still runs later and uses
        // the fields set above.
        stopSelf();
    }

    public final void fetchLessons(final String lessonType, String lessonSource) {
        JsonObjectRequest networkRequest = apiClient.buildItemsRequest(lessonType, lessonSource, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray resultArr = response.getJSONArray("result");
                    // Cleared only after result has parsed, so a reply without a result array
                    // leaves the old rows in place and sends Data Error.
                    localDatabase.clearTable("general_categories_tb");

                    for (int i = 0; i < resultArr.length(); i++) {
                            JSONObject item = resultArr.getJSONObject(i);

                            //get categories of an item
                            String categories = item.getString("categories");
                            // Takes off one character from each end, so the value must be at least
                            // two characters long; for example "[Heart,Lungs]" has length 13, and
                            // substring(1, 12) gives "Heart,Lungs".
                            int index = categories.length();
                            categories = categories.substring(1, index - 1);

                            //Split the categories so the item is stored once per category
                            String catSplitBy = ",";
                            // The split does not trim, so "A, B" gives "A" and " B", each stored
                            // as its own category name.
                            List<String> categoryNames = Arrays.asList(categories.split(catSplitBy));
                            // Two names produce two rows that share the same item id and differ
                            // only in category.
                            for (String categoryName : categoryNames) {
                                ContentItem cardItem = new ContentItem();

                                //Obtain general information of an item
                                int itemId = item.getInt("id");
                                String title = item.getString("title");
                                String description = item.getString("description");
                                String videoIndicator = "watch?v=";
                                // For example, a description ending in watch?v=abc123 gives
                                // abc123; without the marker the result is an empty string.
                                String videoId = StringUtils.substringAfter(description, videoIndicator);
                                int typeId = item.getInt("content_type_id");
                                String photoUrl = item.getString("photo_url");


                                cardItem.setItemId(itemId);
                                cardItem.setTitle(title);
                                cardItem.setType(typeId);
                                cardItem.setMoreInfo(videoId);
                                // The same video id fills moreInfo, general description and video
                                // url, and the description text itself is not stored.
                                cardItem.setGeneralDescription(videoId);
                                cardItem.setVideoUrl(videoId);
                                cardItem.setCategory(categoryName);
                                cardItem.setImageUrl(photoUrl);

                                localDatabase.insertItem("general_categories_tb", cardItem);
                            }
                     }

                    // Sent only after every item has been inserted; a JSONException on any item
                    // stops the loop and keeps the rows inserted so far.
                    Intent subTypeLocalNotification = new Intent("immigrationLocalNotification");
                    subTypeLocalNotification.putExtra("localNotificationStatus", "Finished");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
                } catch (JSONException e) {
                    Intent subTypeLocalNotification = new Intent("immigrationLocalNotification");
                    subTypeLocalNotification.putExtra("localNotificationStatus", "Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
                }
            }

            @Override
            public void onError(VolleyError error) {

                Intent subTypeLocalNotification = new Intent("immigrationLocalNotification");
                subTypeLocalNotification.putExtra("localNotificationStatus", "Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
            }
        });

        String IMMIGRATION_LESSON_REQUEST_TAG = "presshaLessonReqTag";
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(networkRequest, IMMIGRATION_LESSON_REQUEST_TAG);
    }

}

/*
 * Shows one video's detail list in a RecyclerView and adds up to four related videos drawn from
 * the video's first category. The video arrives either as JSON in the fragment arguments, read in
 * onActivityCreated, or later through bind(). bind() always stores the video first, so a call made
 * before the views exist is replayed when onActivityCreated runs. Once the views exist, bind()
 * installs a new VideoAdapter, enqueues the related-videos request and reports screen and event
 * analytics with the title, orientation and category names.
 */
package com.valrorix.androidapplication.video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.GADimensionHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Mvp;
import com.ralsabex.nativecore.models.mvp.MvpListModel;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import retrofit2.Callback;

public class VideoFragment extends Fragment {

	public static final String TAG = "VideoFragment";
	public static final String ARG_VIDEO = "arg_video";
	public static final String ARG_ID = "arg_id";

	private RecyclerView recycler;
	private VideoAdapter adapter;
	private VideoModel video;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_fragment, container, false);

		recycler = root.findViewById(R.id.recycler);

		return root;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		recycler.setHasFixedSize(true);
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

		final GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
		glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			public int getSpanSize(int position) {
				// The first four positions span both columns and later ones take one column each;
				// for example, position 3 gets 2 spans and position 4 gets 1, so from then on two
				// items share a row.
				return position < 4 ? 2 : 1;
			}
		});
		recycler.setLayoutManager(glm);

		try {

			String json = getArguments().getString(ARG_VIDEO);
			VideoModel video = new Gson().fromJson(json, VideoModel.class);
			// Gson returns null for a null JSON string, so missing arguments land here, and
			// throwing sends control to the catch fallback below.
			if (video == null) throw new Exception("No video to start with");

			bind(video);

			((Video)getActivity()).bind();

		} catch (Exception e) {
			// The local video is scoped to the try block, so this video is the field, which holds
			// whatever an earlier bind() call stored.
			if (video != null) {
				bind(video);
			} else {
				Log.i(TAG, "Waiting for bind() call...");
			}
		}
	}

	public void bind(final VideoModel video) {
		this.video = video;

		// Before the fragment is attached or has its views, only the video is kept.
		// onActivityCreated binds it later.
		if (getActivity() == null || recycler == null) {
			return;
		}

		// Each bind replaces the adapter, so related videos from an earlier bind are dropped with
		// it.
		adapter = new VideoAdapter(this.video);
		recycler.setAdapter(adapter);

		// Fetch some videos related
		if (this.video.categories != null && this.video.categories.size() > 0) {
			Callback<MvpListModel<VideoModel>> callback = Api.callback((list, position) -> {
				// The response can arrive after the activity has gone away, so the result is
				// discarded in that case.
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (list == null || list.items == null || list.items.size() < 1) return;

				ArrayList<Integer> taken = new ArrayList<>();
				Random random = new Random();
				ArrayList<VideoModel> shuffled = new ArrayList<>();
				// Draws are made with replacement, so attempts are capped at twice the list size;
				// with 8 items there are at most 16 draws, and fewer than four videos may be
				// collected.
				int max = list.items.size() * 2;

				// Add this to prevent repeats
				taken.add(video.id);

				// Collect 4 random videos from the list
				for (int i = 0; shuffled.size() < 4 && i < max; i++) {
					// Ids already in taken, including the current video's own id, are skipped, so
					// no video appears twice or repeats the one on screen.
					int index = random.nextInt(list.items.size());
					VideoModel candidate = list.items.get(index);

					if (!taken.contains(candidate.id)) {
						taken.add(candidate.id);
						shuffled.add(candidate);
					}
				}

				adapter.setRelated(shuffled);
			});

			String vanityUrl = this.video.categories.get(0).vanity_url;

			// With no usable vanity URL no request is made, and the adapter shows no related
			// videos.
			if (vanityUrl != null && !vanityUrl.isEmpty()) {
				new Mvp()
					.api(getActivity())
					.categoryVideos("valrorix", vanityUrl, 8)
					.enqueue(callback);
			}
		}

		Analytics.screen(getActivity(), "Video_Detail");

		HashMap<String, String> gaVars = new HashMap<>();
		gaVars.put("Title", this.video.title);
		gaVars.put("Orientation", OrientationHelperKt.analyticsOrientation(getActivity()));

		// The first category name is sent as the section and the second as the subsection; a
		// single category fills only Section.
		if (this.video.categories != null) {
			if (this.video.categories.size() > 0)
				gaVars.put("Section", this.video.categories.get(0).name);

			if (this.video.categories.size() > 1)
				gaVars.put("Subsection", this.video.categories.get(1).name);
		}

		new GADimensionHelper(getActivity()).event("Video_Detail", gaVars);
	}

	public RecyclerView getRecycler() {
		return recycler;
	}

	public VideoAdapter getAdapter() {
		return adapter;
	}
}

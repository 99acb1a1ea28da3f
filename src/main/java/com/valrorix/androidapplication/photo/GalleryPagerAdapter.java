/*
 * Pages through a list of gallery images, one fragment per image, each showing its image in a
 * Fresco drawee view. The adapter gives each page its image as a JSON string in the fragment
 * arguments. The fragment turns that string back into a model once its activity exists, then loads
 * the source sized for the screen. A tap on any page runs one shared click action, held in a
 * static field that every page fragment reads.
 */
package com.valrorix.androidapplication.photo;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valrorix.androidapplication.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsabex.nativecore.models.arc.GalleryImageModel;
import com.google.gson.Gson;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static so the nested page fragments, which hold no adapter reference, can reach it. Each new
     * adapter replaces the action for all pages, and a null action makes taps do nothing.
     */
    private static Runnable onItemClick;
    private List<GalleryImageModel> images;

    public GalleryPagerAdapter(FragmentManager fragmentManager, List<GalleryImageModel> images, Runnable onItemClick) {
        super(fragmentManager);
        this.images = images;
        GalleryPagerAdapter.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The model is stored as JSON in the arguments bundle, so a fragment that the pager
        // recreates from saved state still finds its image without the adapter.
        Fragment fragment = new GalleryPagerFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString(GalleryPagerFragment.ARG_IMAGE, gson.toJson(images.get(position)));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class GalleryPagerFragment extends Fragment {

        public static final String ARG_IMAGE = "arg_image";

        private SimpleDraweeView image;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.gallery_pager_item, container, false);
            image = (SimpleDraweeView) v.findViewById(R.id.image);
            image.setOnClickListener(v1 -> {
                if (onItemClick != null) {
                    onItemClick.run();
                }
            });
            return v;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so the image view is already bound here; the arguments hold
            // the JSON written by getItem.
            String imageString = getArguments().getString(ARG_IMAGE);
            Gson gson = new Gson();
            GalleryImageModel galleryImage = gson.fromJson(imageString, GalleryImageModel.class);
            if (galleryImage.responsiveImage != null) {
                String src = galleryImage.responsiveImage.srcForCurrentScreen(getActivity(), 1f);
                ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        // A null image info leaves the current background in place; once a final
                        // image arrives, the background is cleared so it doesn't show behind the
                        // image.
                        if (imageInfo == null) {
                            return;
                        }
                        GalleryPagerFragment.this.image.setBackgroundResource(0);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                };
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setControllerListener(listener)
                                .setUri(Uri.parse(src))
                                .build();
                GalleryPagerFragment.this.image.setController(controller);
            } else {
                // With no responsive image, any previous image is cleared and the gallery
                // background colour fills the page instead.
                image.setImageURI((String) null);
                image.setBackgroundResource(R.color.gallery_img_bg);
            }
        }
    }
}

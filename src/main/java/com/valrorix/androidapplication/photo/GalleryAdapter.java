/*
 * A RecyclerView adapter for the gallery's thumbnail grid, bound to the same image list that the
 * pager uses. Gallery.grid sets maxHeight before showing the grid. A value above 1 makes square,
 * margined, focus-cropped cells, while 0 or 1 gives full-height, fit-centered items. Tapping an
 * item casts the context to Gallery and calls list with the stored position, which switches back
 * to the pager.
 */
package com.valrorix.androidapplication.photo;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsabex.nativecore.models.arc.GalleryImageModel;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.VH> {
  /**
   * Cell height in pixels. It starts at 0 until setMaxHeight is called.
   */
  private int maxHeight;
  private List<GalleryImageModel> images;

  public GalleryAdapter(List<GalleryImageModel> images) {
    this.images = images;
  }

  @Override
  public int getItemCount() {
    return images.size();
  }

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int type) {
    return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
  }

  /**
   * Removes the item's placeholder background once Fresco sets the final image. A callback with no
   * image info leaves the placeholder in place.
   */
  private ControllerListener imgListener(View view) {
    final View _view = view;

    return new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo == null) {
          return;
        }
        _view.setBackgroundResource(0);
      }

      @Override
      public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {}

      @Override
      public void onFailure(String id, Throwable throwable) {}
    };
  }

  @Override
  public void onBindViewHolder(VH vh, int i) {
    if (images.get(i).responsiveImage != null) {
      // The image source is chosen for the current screen with a scale factor of 1.
      String uri = images.get(i).responsiveImage.srcForCurrentScreen(vh.itemView.getContext(), 1.f);

      vh.image.setController(Fresco.newDraweeControllerBuilder()
        .setControllerListener(imgListener(vh.image))
        .setUri(Uri.parse(uri))
        .build());
    } else {
      // Clears the image so a recycled holder does not keep showing the previous photo.
      vh.image.setImageURI((String) null);
    }

    // The tag carries the bound position, and the click listener reads it back as the pager index.
    vh.itemView.setTag(i);
    vh.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((Gallery) view.getContext()).list((Integer) view.getTag());
      }
    });

    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();

    if (maxHeight > 1) {
      // About 2.5 dp, rounded to the nearest pixel. For example, density 2.0 gives (int)5.5, which
      // is 5 px, and density 3.0 gives 8 px.
      int margin = (int)(vh.itemView.getResources().getDisplayMetrics().density * 2.5 + .5);

      params.setMargins(margin, margin, margin, margin);
      params.height = maxHeight;
      vh.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

    } else {
      params.setMargins(0, 0, 0, 0);
      // Resets the margins, height and scale type, because a recycled holder may have been laid
      // out for grid mode.
      vh.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      vh.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }
  }

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  public static class VH extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;

    public VH(View itemView) {
      super(itemView);

      image = itemView.findViewById(R.id.image);
      // Sets the focus point to the top center, so FOCUS_CROP keeps the top of each image when
      // cropping it to a square.
      image.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0.f));
    }
  }
}

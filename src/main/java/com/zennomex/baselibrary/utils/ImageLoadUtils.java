/*
 * Wrappers around the Glide 3 request builder that load network, file, URI, resource and GIF
 * images into ImageViews or into a two-state selector drawable. Every load goes through the
 * application context from Hippius, so requests are not bound to an activity's lifecycle. Several
 * methods load into a SimpleTarget rather than the ImageView, so Glide hands them the bitmap and
 * they set it on the view themselves. Images in a non-public bucket are fetched through a redirect
 * URL built from the bucket, an optional org segment and the current access token.
 * addSelectorFromNet chains two loads through its private overload before it reports one
 * StateListDrawable.
 */
package com.zennomex.baselibrary.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.cache.ACache;

import java.io.File;
import java.util.UUID;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoadUtils {

  private static final String TAG = "ImageLoadUtils";

  /**
   * The selected-state image loads first, and only once it arrives does the private overload load
   * the unselected one; the callback then gets onSuccess with both states or onError(-1, message).
   */
  public static void addSelectorFromNet(final String select, final String unselect, final ResultCallback<Drawable> callback) {
    final StateListDrawable stateListDrawable = new StateListDrawable();
    Glide.with(Hippius.getApplicationContext()).load(select).asBitmap().into(new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // Each downloaded bitmap is also stored in ACache under its URL.
        ACache.get(Hippius.getApplicationContext()).put(select, bitmap);
        BitmapDrawable drawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(), bitmap);
        // The selected entry is added before the unselected one, and StateListDrawable uses the
        // first entry whose states match.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        ImageLoadUtils.addSelectorFromNet(stateListDrawable, unselect, callback);
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // A failed selected load reports the exception message, or null when Glide passes no
        // exception, and the unselected load never starts.
        callback.onError(-1, e != null ? e.getMessage() : null);
      }
    });
  }

  private static void addSelectorFromNet(final StateListDrawable stateListDrawable, final String unSelected, final ResultCallback<Drawable> callback) {
    Glide.with(Hippius.getApplicationContext()).load(unSelected).asBitmap().into(new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        ACache.get(Hippius.getApplicationContext()).put(unSelected, bitmap);
        BitmapDrawable drawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(), bitmap);
        // The negated attribute matches any state in which the view is not selected, which
        // completes the pair before onSuccess hands it back.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, drawable);
        callback.onSuccess(stateListDrawable);
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        callback.onError(-1, e != null ? e.getMessage() : null);
      }
    });
  }

  /**
   * load gif
   *
   * @param imageView
   * @param url
   * @param error
   */
  public static void loadGif(ImageView imageView, String url, @DrawableRes int error) {
    Glide.with(Hippius.getApplicationContext()).load(url).asGif().error(error).into(imageView);
  }


  /**
   * load local gif
   * @param imageView
   * @param res
   */
  public static void loadLocalGif(ImageView imageView, int res) {
    Glide.with(Hippius.getApplicationContext()).load(res).asGif().into(imageView);
  }

  public static void loadImage(final ImageView imageView, String url, @DrawableRes final int error) {

    // With a SimpleTarget, Glide does not treat the ImageView as its target, so an earlier load
    // for the same view is not cancelled and may still set its bitmap.
    Glide.with(Hippius.getApplicationContext()).load(url).asBitmap().error(error).into(new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(bitmap);
      }

      @SuppressLint("ResourceType")
      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // An error id of 0 means no fallback image; a positive id is set directly on the view.
        if (error > 0){
          imageView.setImageResource(error);
        }
      }
    });
  }


  public static void loadImage(final ImageView imageView, Uri uri, @DrawableRes final int error) {
    // SOURCE caches only the original data on disk, not the resized result.
    Glide.with(Hippius.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(error).into(imageView);
  }


  public static void loadImage(final ImageView imageView, Uri uri, @DrawableRes final int error, float thumbSize) {
    // thumbSize is a multiplier for a smaller preview that is shown first; 0.1f asks for one tenth
    // of the target size.
    Glide.with(Hippius.getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(thumbSize).error(error).into(imageView);
  }

  public static void loadImage(final ImageView imageView, String url, String bucket, @DrawableRes final int error) {
    loadImageWithOrgId(imageView, url, bucket, null, error);
  }

  @Deprecated
  public static void loadImageWithOrgId(final ImageView imageView, String url, String bucket, String org, @DrawableRes final int error) {
    // The "public" bucket skips the redirect service and loads the URL directly through
    // loadImage2.
    if (bucket != null && bucket.equals("public")) {
      loadImage2(imageView, url, error);
      return;
    }
    GlideUrl glideUrl = null;
    // Builds base + "hfle/v1/" + optional org + "/" + "files/redirect-url?bucketName=" + bucket +
    // "&access_token=" + token + "&url=" + encoded url, and only url is percent-encoded; org "o1",
    // bucket "b", url "a b.png" and token "T" give
    // ".../hfle/v1/o1/files/redirect-url?bucketName=b&access_token=T&url=a%20b.png".
    if (url != null && bucket != null) {
      String fileUrl = "http://api.pcloud.example:31190/";
      if (!fileUrl.endsWith("/"))
        fileUrl = fileUrl.concat("/");

      String api = "hfle/v1/";
      if (org != null) {
        api = api.concat(org).concat("/");
      }
      api = api.concat("files/redirect-url?bucketName=");

      String token = "&access_token=";
      token = token.concat(String.valueOf(Hippius.getAccessToken())); // "null" once the token is cleared

      String query = "&url=";
      query = query.concat(Uri.encode(url));
      fileUrl = fileUrl + api + bucket + token + query;

      // The header set is empty, so the token travels only in the query string.
      glideUrl = new GlideUrl(fileUrl, new LazyHeaders.Builder()
          .build());
    }

    // A null url, or one for which Utils.isInteger is true, skips the network and shows the error
    // resource instead.
    if (url != null && !Utils.isInteger(url)) {
      Glide.with(Hippius.getApplicationContext()).load(glideUrl).asBitmap().error(error).into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
          imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          super.onLoadFailed(e, errorDrawable);
          if (e != null) {
            e.printStackTrace();
          } else {
            // Without an exception only the url and bucket are logged, and the error drawable
            // Glide passes in is shown when it is not null.
            LogUtils.e(TAG, url + ":" + bucket + ":" + "load error");
          }
          if (errorDrawable != null)
            imageView.setImageDrawable(errorDrawable);
        }
      });
    } else {
      Glide.with(Hippius.getApplicationContext()).load(error).into(imageView);
    }
  }

  public static void loadImageWithOrgId(final ImageView imageView, String url, String bucket, String org, @DrawableRes final int error, final int tagFlag) {
    if (bucket != null && bucket.equals("public")) {
      loadImage2(imageView, url, error);
      return;
    }
    GlideUrl glideUrl = null;
    if (url != null && bucket != null) {
      String fileUrl = "http://api.pcloud.example:31190/";
      if (!fileUrl.endsWith("/"))
        fileUrl = fileUrl.concat("/");

      String api = "hfle/v1/";
      if (org != null) {
        api = api.concat(org).concat("/");
      }
      api = api.concat("files/redirect-url?bucketName=");

      String token = "&access_token=";
      token = token.concat(String.valueOf(Hippius.getAccessToken())); // "null" once the token is cleared

      String query = "&url=";
      query = query.concat(Uri.encode(url));
      fileUrl = fileUrl + api + bucket + token + query;
      glideUrl = new GlideUrl(fileUrl, new LazyHeaders.Builder()
          .build());
    }

    LogUtils.e(TAG, url + ":" + bucket + "===");

    if (url != null && !Utils.isInteger(url)) {
      Glide.with(Hippius.getApplicationContext()).load(glideUrl).asBitmap().placeholder(error).error(error).into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
          // The view's glide_image_tag must hold an Integer because it is unboxed here; the bitmap
          // is shown only while the tag still equals tagFlag, so a view rebound to another request
          // ignores the older result.
          int tag = (int) imageView.getTag(com.zennomex.baselibrary.R.id.glide_image_tag);
          if (tag == tagFlag) imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          super.onLoadFailed(e, errorDrawable);
          if (e != null) {
            e.printStackTrace();
          } else {
            LogUtils.e(TAG, url + ":" + bucket + ":" + "load error");
          }
          if (errorDrawable != null)
            imageView.setImageDrawable(errorDrawable);
        }
      });
    } else {
      Glide.with(Hippius.getApplicationContext()).load(error).into(imageView);
    }
  }

  public static void loadImage2(final ImageView imageView, String url, @DrawableRes final int error) {
    // Loads into the view itself, so Glide replaces any earlier request for that view and shows
    // error on failure.
    Glide.with(Hippius.getApplicationContext()).load(url).error(error).into(imageView);
  }

  public static void loadImageFile(final ImageView imageView, String filePath) {
    File file = new File(filePath);
    if (!file.exists()) return;
    LogUtils.e(TAG, file.getAbsolutePath() + "-----");
    // A random signature gives each call a new cache key, so the file is decoded again instead of
    // being served from an earlier cached copy, which picks up changes made at the same path.
    Glide.with(Hippius.getApplicationContext()).load(file).asBitmap()
        .signature(new StringSignature(UUID.randomUUID().toString())).into(imageView);
  }

  public static void loadImageFile(final ImageView imageView, Uri uri) {
    // Only the URI's path is used, and the method returns silently unless that path names an
    // existing file.
    File file = new File(uri.getPath());
    if (!file.exists()) return;
    LogUtils.e(TAG, file.getAbsolutePath() + "-----");
    // This target handles no failure, so on error the view keeps whatever it already showed.
    Glide.with(Hippius.getApplicationContext()).load(file).asBitmap().into(new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(bitmap);
      }
    });
  }


  public static void loadImageBlur(ImageView imageView, String url, @DrawableRes final int error) {
    // The image is center-cropped, then blurred by BlurTransformation with radius 20 and sampling
    // 2, and error also serves as the placeholder.
    Glide.with(Hippius.getApplicationContext()).load(url).placeholder(error).error(error).centerCrop().bitmapTransform(new BlurTransformation(Hippius.getApplicationContext(), 20, 2)).into(imageView);
  }
}

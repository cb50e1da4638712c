/*
 * Shows one image full screen, taking its URL from the Constant.DATA extra. Glide loads the image
 * with fitCenter scaling into iv_portrait, and a PhotoViewAttacher on that view adds zooming. The
 * activity registers itself as the tap listener.
 */
package com.dalralio.app.member.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.dalralio.app.member.R
import com.dalralio.app.member.config.Constant
import com.dalralio.app.member.ui.base.BaseActivity

class BigImageActivity : BaseActivity(), OnViewTapListener {
    private var mPhotoViewAttacher: PhotoViewAttacher? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_big_image)
        // The extra holds the image URL string that Glide loads.
        val imgUrl = intent.getStringExtra(Constant.DATA)
        val image = findViewById<ImageView>(R.id.iv_portrait)
        // Adds pinch-zoom and pan to the same ImageView that Glide loads the Constant.DATA URL into
        // below.
        mPhotoViewAttacher = PhotoViewAttacher(image)
        mPhotoViewAttacher!!.setOnViewTapListener(this)
        // fitCenter scales the whole image to fit inside the view and keeps its aspect ratio.
        val requestOptions = RequestOptions().fitCenter()
        val builder: RequestBuilder<Drawable> = Glide.with(this)
                .load(imgUrl)
                .apply(requestOptions)
        builder.into(findViewById<ImageView>(R.id.iv_portrait))
    }

    override fun call(v: View) {

    }

    override fun onViewTap(view: View, v: Float, v1: Float) {

    }

}

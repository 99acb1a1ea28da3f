/*
 * Shows an update prompt built from three intent extras: a required URL, a force flag and an
 * optional message. onCreate reads the extras before bind, because bind decides what to show from
 * force and message. If the URL is missing, the screen closes before any view is set up. A forced
 * prompt hides both dismiss controls and ignores Back, and tapping update leaves it open. An
 * optional prompt closes on any choice.
 */
package com.valrorix.androidapplication

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralsabex.nativecore.Typefaces

class Update : AppCompatActivity(), View.OnClickListener {
    var url: String? = null
    var force = false
    var message: String? = null
    
    lateinit var update: TextView
    lateinit var close: TextView
    lateinit var noThanks: TextView
    lateinit var text1: TextView
    lateinit var text2: TextView
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Phones are locked to portrait; tablets keep whatever orientation the activity would
        // otherwise have.
        if (!App.isTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        url = intent.getStringExtra(EXTRA_URL)
        // Returning before setContentView means the lateinit views and bind are never reached when
        // no URL was passed.
        if (url == null)
        {
            finish()
            return
        }
        
        // A missing force extra defaults to false, so the prompt is dismissible unless the caller
        // asks otherwise.
        force = intent.getBooleanExtra(EXTRA_FORCE, false)
        message = intent.getStringExtra(EXTRA_MSG)
        
        setContentView(R.layout.update)
        
        close = findViewById(R.id.close)
        text1 = findViewById(R.id.text1)
        text2 = findViewById(R.id.text2)
        update = findViewById(R.id.update)
        noThanks = findViewById(R.id.noThanks)
        // bind runs only after every findViewById call, because it reads all five lateinit views.
        bind()
    }
    
    override fun onBackPressed() {
        // When forced, Back does nothing, so the update button is the only way to leave this
        // screen.
        if (!force) super.onBackPressed()
    }
    
    fun bind() {
        text1.typeface = Typefaces.get(this, "CraftGothic-Black.otf")
        update.setOnClickListener(this)
        
        // Without a message, text2 keeps the visibility set in the layout.
        if (message != null) {
            text2.typeface = Typefaces.get(this, "PT_Serif-Web-Regular.ttf")
            text2.text = message
            text2.visibility = View.VISIBLE
        }
        
        if (force) {
            close.visibility = View.GONE
            noThanks.visibility = View.GONE
        }
        else {
            close.typeface = Typefaces.get(this, "CraftGothic-Regular.otf")
            close.setOnClickListener(this)
            noThanks.typeface = Typefaces.get(this, "CraftGothic-Regular.otf")
            noThanks.setOnClickListener(this)
        }
    }
    
    fun update() {
        // url is non-null here, because onCreate finishes early otherwise.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(Intent.createChooser(intent, null))
        // A forced prompt stays open, so returning from the chooser lands back on it.
        if (!force) finish()
    }
    
    override fun onClick(v: View) {
        when (v.id) {
            R.id.close, R.id.noThanks -> finish()
            R.id.update -> update()
        }
    }
    
    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_FORCE = "extra_force"
        const val EXTRA_MSG = "extra_msg"
    }
}

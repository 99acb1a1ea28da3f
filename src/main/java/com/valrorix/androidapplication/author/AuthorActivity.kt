/*
 * Loads one author's page and shows it in a list. onCreate reads the author id, binds the views,
 * then calls refresh. refresh sends an author request with that id and a size of 30. Its callback
 * replaces the recycler's adapter and sets the toolbar title to the byline. Pulling the swipe
 * layout repeats the same request. A missing id, or a reply without an author, shows a toast and
 * closes the activity.
 */
package com.valrorix.androidapplication.author

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.services.Endi
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Api
import com.ralsabex.nativecore.models.arc.AuthorResponseModel

class AuthorActivity : Main() {
    
    lateinit var id: String
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recycler: RecyclerView
    lateinit var toolbar: SingleToolbar
    
    override fun hasBottomNavigation(): Boolean = false
    
    override fun getErrorContainerId(): Int {
        return R.id.content_container
    }
    
    override fun getContentViewId():Int {
        return R.layout.author_activity
    }
    
    /**
     * swipeRefresh is assigned in onCreate after the id check, so this is valid only once onCreate
     * has got that far.
     */
    override fun getLoadingView(): SwipeRefreshLayout {
        return swipeRefresh
    }
    
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        
        // The early return leaves swipeRefresh, recycler and toolbar uninitialised and skips
        // refresh, while onError closes the activity.
        id = intent.getStringExtra(EXTRA_AUTHOR_ID) ?: run {
            onError()
            return
        }
        
        swipeRefresh = findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setOnRefreshListener {
            refresh()
        }
        
        recycler = findViewById(R.id.recycler)
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's content
        // changes.
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(this)
        
        toolbar = findViewById(R.id.toolbar)
        refresh()
    }
    
    fun onError() {
        Toast.makeText(this, R.string.error_api, Toast.LENGTH_LONG).show()
        finish()
    }
    
    fun refresh() {
        // The loading state is cleared only on success. On failure onError finishes the activity
        // instead.
        loading(true)
        
        val callback = object : Api.Listener<AuthorResponseModel> {
            override fun callback(response: AuthorResponseModel?, code: Int) {
                // A reply that arrives while the activity is finishing is ignored. A null response
                // or a null author ends with a toast, then finish.
                if (isFinishing) {
                    return
                }
                if (response == null || response.author == null) {
                    onError()
                    return
                }
                
                loading(false)
                // Each refresh builds a new adapter, so the whole list is replaced, not merged.
                recycler.adapter = AuthorAdapter(response.author, response.articles)
                toolbar.setTitle(response.author.byline)
            }
        }
        
        // The request is enqueued, and its answer arrives later through the wrapped listener
        // above.
        Endi().api(this).author(Endi.confFromMap(hashMapOf(
            "author" to id,
            "size" to "30"
        ))).enqueue(Api.callback(callback))
    }
    
    companion object {
        const val EXTRA_AUTHOR_ID = "author_id"
    }
}

/*
 * Shows the current user's saved story files as a list, or an empty-state panel when there are
 * none. When the UserViewModel emits a user, UserObserver looks for that user's folder on external
 * storage and installs a new DownloadAdapter. It then streams each file as a DownloadValues from
 * FileLoader on an io thread to the adapter on the main thread. The adapter reports back through
 * the DownloadCallback methods, which toggle visibility and open, delete, repost or share a row.
 * Every load subscription goes into disposables, which is disposed only in onDestroy.
 */
package com.elvalia.storydownloader.fragments

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DownloadAdapter
import app.callback.DownloadCallback
import app.util.FileUtil
import app.util.PermissionHelper
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.helper.DownloadValues
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.ErrorLogger
import navigation.FragmentNavigatorHelper
import navigation.animation.FragmentAnimations
import java.io.File

/**
 * Passed as `this` into each DownloadAdapter, so the adapter's row actions and empty/non-empty
 * signals land in the overrides below.
 */
class DownloadFragment : BaseFragment(), DownloadCallback, FragmentNavigatorHelper.Callback {
    private var recyclerView: RecyclerView? = null
    private var adapter: DownloadAdapter? = null
    private var emptyLayout: LinearLayout? = null

    /**
     * Unlike the views, this lives until onDestroy, so subscriptions from several user emissions
     * pile up here. Once it is disposed, RxJava disposes anything added to it later right away.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_download, container, false)

        emptyLayout = view.findViewById(R.id.empty_fragment_parent)
        // requireContext throws when the fragment is not attached, so the text is set only while a
        // context exists.
        if (context != null) {
            emptyLayout?.findViewById<TextView>(R.id.empty_fragment_text)?.text =
                requireContext().resources.getString(R.string.no_download)
        }

        recyclerView = view.findViewById(R.id.download_fragment_recyc)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so
        // UserObserver does not reach recyclerView after onDestroyView.
        ViewModelProvider(this)
            .get(UserViewModel::class.java)
            .currentUser
            .observe(viewLifecycleOwner, UserObserver(this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // Cancels any load still running, so neither consumer can touch the adapter or show a
        // toast after the fragment is gone.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    private fun showEmptyState() {
        recyclerView?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
    }

    override fun onListNotEmpty() {
        emptyLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * The row's delete button: the file is deleted first, and only then is its entry dropped from
     * the adapter.
     */
    override fun onDeleteDownload(download: DownloadValues) {
        FileUtil.deleteFile(
            context,
            File(download.filePath),
            download.includesAudio
        )
        adapter?.removeDownload(download)
    }

    override fun onListEmpty() {
        showEmptyState()
    }

    override fun getAnimations() = FragmentAnimations.DEFAULT

    /**
     * The DownloadValues travels as a Parcelable under the key "download" in the new fragment's
     * arguments.
     */
    override fun onOpenDownload(download: DownloadValues) {
        val bundle = Bundle()
        bundle.putParcelable("download", download)
        val fragment = DisplayDownloadFragment()
        fragment.arguments = bundle
        openRootTab(fragment)
    }

    /**
     * A nested, not inner, class, so it reaches the fragment only through the reference passed in.
     */
    class UserObserver(private val fragment: DownloadFragment) : Observer<User> {

        override fun onChanged(user: User?) {
            // Without a user or an attached fragment the list is left exactly as it was, not
            // switched to the empty state.
            if (user == null || fragment.context == null) return

            // Saved stories of a user live in <folder>/<folder>_<userId> on external storage
            val file = File(
                Environment.getExternalStorageDirectory(),
                fragment.context?.let { context ->
                    "${context.getString(R.string.story_saver_filename)}${File.separator}${context.getString(
                        R.string.story_saver_filename
                    )}_${user.userId}"
                }
            )

            if (file.exists()) {
                // listFiles gives null when the path is not a readable directory, and that case
                // gets the same empty state as an empty folder.
                val files = file.listFiles()?.toList()
                if (files != null && files.isNotEmpty()) {
                    // With no activity, neither an adapter nor the empty state is set up.
                    if (fragment.activity != null) {
                        (fragment.activity as AppCompatActivity).let {
                            // Each emitted user gets a fresh adapter, so rows from an earlier user
                            // are not mixed with the new ones.
                            fragment.adapter = DownloadAdapter(fragment, it)
                            fragment.recyclerView?.adapter = fragment.adapter
                            // subscribeOn moves the FileLoader loop to an io thread, and observeOn
                            // brings each item back to the main thread, where the adapter is
                            // changed.
                            fragment.disposables.add(
                                Observable.create(FileLoader(files, this, user))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        LoadSuccessConsumer(files, this, user),
                                        LoadErrorConsumer(files, this, user)
                                    )
                            )
                        }
                    }
                } else {
                    fragment.showEmptyState()
                }
            } else {
                fragment.showEmptyState()
            }
        }

        class FileLoader(private val files: List<File>, observer: UserObserver, private val user: User) :
            ObservableOnSubscribe<DownloadValues> {
            override fun subscribe(emitter: ObservableEmitter<DownloadValues>) {
                // One DownloadValues per file, whose second value is true only when the path ends
                // in "jpg": "/x/a.jpg" gives true, "/x/a.mp4" gives false.
                files.forEach { file ->
                    file?.let {
                        try {
                            val path = file.absolutePath
                            emitter.onNext(
                                DownloadValues(
                                    path,
                                    path.endsWith("jpg")
                                )
                            )
                        } catch (e: Exception) {
                            // After onError the emitter is terminated, so RxJava drops later
                            // onNext calls and the final onComplete, and the remaining files never
                            // reach the adapter.
                            emitter.onError(e)
                            ErrorLogger.log(e)
                        }
                    }
                }
                // No completion handler is subscribed, so finishing the stream has no visible
                // effect.
                emitter.onComplete()
            }

        }

        class LoadSuccessConsumer(files: List<File>, private val observer: UserObserver, private val user: User) : Consumer<DownloadValues> {
            /**
             * Runs on the main thread once per file emitted by FileLoader, appending it to the
             * adapter that was current at that moment.
             */
            override fun accept(values: DownloadValues?) {
                values?.let {
                    observer.fragment.adapter?.addDownload(values)
                }
            }
        }

        class LoadErrorConsumer(files: List<File>, private val observer: UserObserver, private val user: User) : Consumer<Throwable> {
            /**
             * Runs at most once per load, because an error ends the stream, and rows already added
             * stay in the list.
             */
            override fun accept(e: Throwable?) {
                Toast.makeText(
                    observer.fragment.context,
                    observer.fragment.getString(R.string.not_load_downloads),
                    Toast.LENGTH_LONG
                )
                    .show()
                ErrorLogger.log(e)
            }
        }

    }

    // The row's repost button.
    override fun onRepostDownload(downloadValues: DownloadValues) {
        // The context passed here is null when the fragment is detached.
        PermissionHelper.instance.shareToInstagram(context, downloadValues)
    }

    // The row's share button.
    override fun onShareDownload(downloadValues: DownloadValues) {
        PermissionHelper.instance.shareMedia(context, downloadValues)
    }

}

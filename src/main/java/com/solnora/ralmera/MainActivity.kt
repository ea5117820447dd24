/*
 * Hosts the Compose UI and serves as the Pickers that composables use to open system media pickers
 * and permission prompts. Each picker method stores a one-shot callback in a field and then
 * launches the matching registered launcher. That launcher's result handler invokes the callback
 * and clears it. onCreate throttles a background update check, decides whether to show the
 * what's-new dialog, and keeps the navigation route as a saveable string. Home actions pick media,
 * build and save a draft Project on the IO dispatcher, then navigate to "edit:<id>".
 */
package com.solnora.ralmera

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.CellPhoto
import com.solnora.ralmera.model.Clip
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.ui.AppRoot
import com.solnora.ralmera.ui.RalmeraTheme
import com.solnora.ralmera.ui.WhatsNewDialog
import com.solnora.ralmera.update.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity(), Pickers {
    companion object {
        /**
         * Null below API 33, where POST_NOTIFICATIONS is not a runtime permission, so callers must
         * handle the null case.
         */
        val NOTIF_PERMISSION: String? =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.POST_NOTIFICATIONS else null
        /**
         * From API 33 audio needs READ_MEDIA_AUDIO; older versions fall back to
         * READ_EXTERNAL_STORAGE.
         */
        val AUDIO_PERMISSION: String =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * Each slot holds only the latest request, so a second call before a result arrives replaces
     * the first caller, who never hears back. Handlers clear the slot after one use.
     */
    private var onVideos: ((List<Uri>) -> Unit)? = null
    private var onAudio: ((Uri) -> Unit)? = null
    private var onPhoto: ((Uri) -> Unit)? = null
    private var onPhotos: ((List<Uri>) -> Unit)? = null
    private var onPerm: ((Boolean) -> Unit)? = null
    /**
     * Launchers must be registered during construction, before the activity starts, which is why
     * they are property initializers. This one allows up to 30 videos and forwards an empty list
     * on cancel.
     */
    private val pickVideos = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(30)) { uris ->
        onVideos?.invoke(uris); onVideos = null
    }
    /**
     * A cancelled pick yields null: the callback is skipped but still cleared.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) onPhoto?.invoke(uri); onPhoto = null }
    private val pickPhotos = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { onPhotos?.invoke(it); onPhotos = null }
    /**
     * OpenDocument is used for audio because the visual media picker only offers images and
     * videos.
     */
    private val pickAudio = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> if (uri != null) onAudio?.invoke(uri); onAudio = null }
    private val askPerm = registerForActivityResult(ActivityResultContracts.RequestPermission()) { g -> onPerm?.invoke(g); onPerm = null }

    override fun videos(onPicked: (List<Uri>) -> Unit) {
        onVideos = { uris -> uris.forEach { Media.persist(this, it) }; onPicked(uris) }
        pickVideos.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
    override fun audioFile(onPicked: (Uri) -> Unit) {
        onAudio = { Media.persist(this, it); onPicked(it) }
        pickAudio.launch(arrayOf("audio/*"))
    }
    override fun photo(onPicked: (Uri) -> Unit) {
        onPhoto = { Media.persist(this, it); onPicked(it) }
        pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    override fun photos(count: Int, onPicked: (List<Uri>) -> Unit) {
        // All picked URIs are persisted, but only the first count are passed on; with count 4 and
        // six picks, callers get four.
        onPhotos = { uris -> uris.forEach { Media.persist(this, it) }; onPicked(uris.take(count)) }
        pickPhotos.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    override fun permission(perm: String, onResult: (Boolean) -> Unit) {
        // An already granted permission answers synchronously without showing a prompt.
        if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) { onResult(true); return }
        onPerm = onResult; askPerm.launch(perm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        Deps.init(this)
        // throttled background update check
        val prefs = getSharedPreferences("app", MODE_PRIVATE)
        // 6 × 3,600,000 ms is six hours; a missing key reads as 0, so the first launch always
        // checks.
        if (System.currentTimeMillis() - prefs.getLong("lastCheck", 0) > 6 * 3600_000L) {
            // The timestamp is written before the check runs, so even a failed check waits another
            // six hours.
            prefs.edit().putLong("lastCheck", System.currentTimeMillis()).apply()
            lifecycleScope.launch(Dispatchers.IO) { Updates.check() }
        }
        // show what's-new once after the first launch of a newly-installed update (not a
        // fresh install, where there's nothing to highlight)
        val updated = try {
            val pi = packageManager.getPackageInfo(packageName, 0)
            // After an update, lastUpdateTime trails firstInstallTime by more than a second; on a
            // fresh install the two are about equal. Any lookup failure counts as not updated.
            pi.lastUpdateTime > pi.firstInstallTime + 1000
        } catch (_: Throwable) { false }
        val seen = prefs.getInt("seenWhatsNew", 0)
        // 9 is written both on a non-updated launch and when the dialog is dismissed; a stored
        // value of 9 or more suppresses the dialog.
        val showWhatsNew = updated && seen < 9
        if (!updated) prefs.edit().putInt("seenWhatsNew", 9).apply()
        setContent {
            // Routes are "main:<tab>" or "edit:…"; rememberSaveable keeps the route across
            // configuration changes.
            val route = rememberSaveable { mutableStateOf("main:0") }
            // back leaves any non-home route
            BackHandler(route.value != "main:0") {
                // A non-home "main:" tab returns to "main:0", while any other route such as
                // "edit:abc" returns to "main:1".
                route.value = if (route.value.startsWith("main:")) "main:0" else "main:1"
            }
            CompositionLocalProvider(LocalPickers provides this@MainActivity) {
                RalmeraTheme {
                    AppRoot(route.value, { route.value = it }, actions { route.value = it })
                    // Saveable, so a dismissed dialog stays closed after rotation.
                    val wn = rememberSaveable { mutableStateOf(showWhatsNew) }
                    if (wn.value) WhatsNewDialog { wn.value = false; prefs.edit().putInt("seenWhatsNew", 9).apply() }
                }
            }
        }
    }

    private fun actions(open: (String) -> Unit) = object : HomeActions {
        // An empty selection does nothing. The coroutine starts on the main thread, createCollage
        // hops to IO, and open runs back on main.
        override fun collage() { photos(9) { uris -> if (uris.isNotEmpty()) lifecycleScope.launch {
            val id = createCollage(uris).id; open.invoke("edit:$id") } } }
        override fun editPhoto(tool: String?) {
            // Produces "edit:<id>", or "edit:<id>:<tool>" when a tool is given.
            photo { uri -> lifecycleScope.launch { val p = createPhoto(uri); open.invoke("edit:${p.id}" + if (tool == null) "" else ":$tool") } }
        }
        override fun newVideo() { videos { uris -> if (uris.isNotEmpty()) lifecycleScope.launch {
            val id = createVideo(uris).id; open.invoke("edit:$id") } } }
        override fun open(draftId: String) { open.invoke("edit:$draftId") }
    }

    private suspend fun createVideo(uris: List<Uri>) = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        // URIs for which videoInfo returns null are dropped, so the project can end up with fewer
        // clips or none.
        val clips = uris.mapNotNull { uri ->
            val m = Media.videoInfo(this@MainActivity, uri) ?: return@mapNotNull null
            Clip(id = java.util.UUID.randomUUID().toString().take(8), uri = uri.toString(),
                sourceDurationMs = m.durationMs, width = m.width, height = m.height, rotation = m.rotation)
        }
        // The draft is saved before returning so the editor can load it by id.
        Project(id = Deps.drafts.newId(), type = ProjectType.VIDEO, name = "Video ${dateName(now)}",
            createdAt = now, updatedAt = now, clips = clips,
            export = Prefs.videoExport(this@MainActivity)
        ).also { Deps.drafts.save(it) }
    }
    private suspend fun createCollage(uris: List<Uri>) = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        // One photo gives n=2 with the second cell null via getOrNull; twelve URIs give n=9 and
        // the rest are ignored.
        val n = uris.size.coerceIn(2, 9)            // collages host 2–9 photos
        Project(id = Deps.drafts.newId(), type = ProjectType.COLLAGE, name = "Collage ${dateName(now)}",
            createdAt = now, updatedAt = now,
            aspectW = 4, aspectH = 5,
            layoutId = Collage.defaultFor(n).id,
            cells = List(n) { i -> uris.getOrNull(i)?.let { CellPhoto(uri = it.toString()) } },
        ).also { Deps.drafts.save(it) }
    }
    private suspend fun createPhoto(uri: Uri) = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        Project(id = Deps.drafts.newId(), type = ProjectType.PHOTO, name = "Photo ${dateName(now)}",
            createdAt = now, updatedAt = now, photoUri = uri.toString()
        ).also { Deps.drafts.save(it) }
    }
    /**
     * Locale.US keeps month abbreviations like "Mar 5" regardless of device language.
     */
    private fun dateName(t: Long) = java.text.SimpleDateFormat("MMM d", java.util.Locale.US).format(java.util.Date(t))
}

package com.solnora.ralmera.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesomeMosaic
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.HomeActions
import com.solnora.ralmera.editor.EditorRoute
import com.solnora.ralmera.ai.AiGuard
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.update.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Release notes of this version, shown once after an update. */
val WHATS_NEW = listOf(
    "Select areas: edit just the subject, the sky or the background",
    "Clone stamp, curves and colour tools for photos",
    "Save your own looks and use them again",
    "Text and stickers in videos can fade, pop or slide in and out",
)

private val NAV = listOf(NavItem("Home", Icons.Rounded.Home), NavItem("Drafts", Icons.Rounded.PhotoLibrary),
    NavItem("Settings", Icons.Rounded.Settings))

/** Routes: "main:N" is the N-th bottom-bar screen, "edit:<id>[:<tool>]" an editor. */
@Composable
fun AppRoot(route: String, navigate: (String) -> Unit, actions: HomeActions) {
    if (route.startsWith("edit:")) {
        val parts = route.split(":")
        EditorRoute(parts[1], parts.getOrNull(2)) { navigate("main:1") }
        return
    }
    val tab = route.removePrefix("main:").toIntOrNull() ?: 0
    Scaffold(bottomBar = {
        NavigationBar {
            NAV.forEachIndexed { i, item ->
                NavigationBarItem(selected = tab == i, onClick = { navigate("main:$i") },
                    icon = { Icon(item.icon, contentDescription = null) }, label = { Text(item.label) })
            }
        }
    }) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            when (tab) {
                1 -> DraftsScreen(actions)
                2 -> SettingsScreen()
                else -> HomeScreen(actions)
            }
        }
    }
}

@Composable
fun HomeScreen(actions: HomeActions) {
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text("Ralmera", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        freeOnPhonePill()
        UpdateBanner()
        Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(Raspberry)
            .clickable { actions.newVideo() }) { newVideoBanner() }
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            HomeTile("Edit photo", "Crop, looks, AI tools", Icons.Rounded.Tune, Modifier.weight(1f)) { actions.editPhoto() }
            HomeTile("Collage", "2 to 9 photos", Icons.Rounded.AutoAwesomeMosaic, Modifier.weight(1f)) { actions.collage() }
        }
    }
}

@Composable
private fun HomeTile(title: String, subtitle: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    Card(modifier.clickable(onClick = onClick)) {
        Column(Modifier.padding(16.dp)) {
            Icon(icon, contentDescription = null, tint = Raspberry, modifier = Modifier.size(32.dp))
            Spacer(Modifier.height(8.dp))
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** The drafts grid, newest first. */
@Composable
fun DraftsScreen(actions: HomeActions) {
    var version by remember { mutableIntStateOf(0) }
    val drafts = produceState<List<Project>?>(null, version) {
        value = withContext(Dispatchers.IO) { loadDrafts() }
    }.value ?: return
    if (drafts.isEmpty()) {
        LazyColumn(Modifier.padding(12.dp)) { item(content = noDraftsItem) }
        return
    }
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize().padding(8.dp)) {
        items(drafts.size, key = { drafts[it].id }) { i -> ProjectsItemContent(drafts, i, actions) { version++ } }
    }
}

/** One draft: thumbnail, name, age and a menu to duplicate or delete it. */
@Composable
fun DraftCard(p: Project, onOpen: () -> Unit, onChanged: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var menu by remember { mutableStateOf(false) }
    val thumb = produceState<Bitmap?>(null, p.id, p.updatedAt) {
        value = withContext(Dispatchers.IO) { runCatching { loadThumb(ctx, p) }.getOrNull() }
    }.value
    Card(Modifier.padding(6.dp).clickable(onClick = onOpen)) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f).background(MaterialTheme.colorScheme.surfaceVariant)) {
            if (thumb != null) Image(thumb.asImageBitmap(), contentDescription = p.name,
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Row(Modifier.padding(start = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(p.name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Bold)
                Text(Thumbs.ago(System.currentTimeMillis(), p.updatedAt),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Box {
                IconButton(onClick = { menu = true }, content = moreIcon)
                DropdownMenu(menu, onDismissRequest = { menu = false }) {
                    DropdownMenuItem(text = duplicateLabel, onClick = {
                        menu = false; scope.launch(Dispatchers.IO) { duplicateDraft(p, onChanged) } })
                    DropdownMenuItem(text = deleteDraftLabel, onClick = {
                        menu = false; scope.launch(Dispatchers.IO) { deleteDraft(p, onChanged) } })
                }
            }
        }
    }
}

@Composable
fun WhatsNewDialog(onDismiss: () -> Unit) {
    AlertDialog(onDismissRequest = onDismiss, title = whatsNewTitle, text = whatsNewColumn,
        confirmButton = { TextButton(onClick = onDismiss, content = gotItLabel) })
}

/** Shown on the home screen while an update is available. */
@Composable
fun UpdateBanner() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val available = Updates.status.collectAsState().value as? Updates.Status.Available ?: return
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Ralmera ${available.info.versionName} is ready", fontWeight = FontWeight.Bold)
                available.info.notes.firstOrNull()?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            Button(onClick = { scope.launch { UpdateBannerInstallUpdate(ctx, available).invoke(this) } }, content = updateBannerLabel)
        }
    }
}

/** AI models, updates, crash report, and where things are saved. */
@Composable
fun SettingsScreen() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val dl = remember { mutableStateOf<Float?>(null) }
    val missing = remember { mutableStateOf(AiModels.missingBytes(ctx)) }
    val dlErr = remember { mutableStateOf(false) }
    var aiOff by remember { mutableStateOf(AiGuard.aiOff(ctx)) }
    val crashes = remember { CrashLog.hasAnything(ctx) }
    val status by Updates.status.collectAsState()
    val version = remember { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Settings", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        SettingsHeading("AI tools")
        if (missing.value > 0) {
            Text("The AI eraser and Select need ${"%.0f".format(missing.value / 1e6)} MB of models.")
            val progress = dl.value
            if (progress != null) LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            else Button(onClick = { scope.launch(Dispatchers.IO) { downloadModels(ctx, dl, missing, dlErr) } }, content = downloadLabel)
            if (dlErr.value) Text("The download didn't finish. Try again.", color = MaterialTheme.colorScheme.error)
        } else Text("AI models are on your phone.")
        if (aiOff) {
            Text("AI is off because the app closed twice while it ran; the built-in tools are used instead.")
            OutlinedButton(onClick = { AiGuard.reset(ctx); aiOff = false }, content = turnAiBackOnLabel)
        }
        SettingsHeading("Updates")
        Text(when (val s = status) {
            Updates.Status.Idle -> "Ralmera $version"
            Updates.Status.Checking -> "Checking…"
            Updates.Status.UpToDate -> "Ralmera is up to date"
            is Updates.Status.Available -> "Ralmera ${s.info.versionName} is available"
            Updates.Status.Downloading -> "Downloading the update…"
            Updates.Status.Installing -> "Installing…"
            is Updates.Status.Failed -> s.message
        })
        (status as? Updates.Status.Available)?.let { available ->
            available.info.notes.forEach { Text("• $it", style = MaterialTheme.typography.bodyMedium) }
            Button(onClick = { scope.launch { SettingsScreenInstallUpdate(ctx, available).invoke(this) } }, content = updateLabel)
        }
        OutlinedButton(onClick = { scope.launch { checkForUpdates() } }, content = checkNowLabel)
        if (crashes) {
            SettingsHeading("Crash report")
            OutlinedButton(onClick = { scope.launch { SettingsCrashReportSender(ctx).invoke(this) } }, content = sendCrashReportLabel)
        }
        SettingsHeading("Where things are saved")
        saveLocationsText()
        SettingsHeading("Privacy")
        onDeviceNoteText()
    }
}

@Composable
private fun SettingsHeading(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp))
}

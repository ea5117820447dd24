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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesomeMosaic
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import com.solnora.ralmera.HomeActions
import com.solnora.ralmera.model.Project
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

private val NAV = listOf(NavItem("Home", Icons.Rounded.Home), NavItem("Drafts", Icons.Rounded.PhotoLibrary))

/** Routes: "main:N" is the N-th bottom-bar screen, "edit:<id>[:<tool>]" an editor. */
@Composable
fun AppRoot(route: String, navigate: (String) -> Unit, actions: HomeActions) {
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

/*
 * Stores one editing project and converts it to and from org.json objects. toJson writes each
 * field under a fixed key, together with the FORMAT number, and has each nested type write itself.
 * fromJson reads the same keys back. Only id and type are required. Every other missing key falls
 * back to the constructor's default, and broken nested entries are dropped rather than failing the
 * whole load.
 */
package com.solnora.ralmera.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * A saved editing project: its clips, overlays, soundtrack, export settings, photo edits,
 * collage layout and timestamps. Serialised to JSON by [toJson] and read back by [fromJson].
 */
data class Project(
    val id: String,
    val type: ProjectType,
    val name: String,
    val createdAt: Long,
    val updatedAt: Long,
    val exportedAt: Long = 0L,
    val exportUri: String = "",
    val overlays: List<Overlay> = emptyList(),
    val clips: List<Clip> = emptyList(),
    val muteOriginal: Boolean = false,
    val music: Music? = null,
    val export: ExportSettings = ExportSettings(),
    val photoUri: String = "",
    // AI edit history.
    val aiSteps: List<AiStep> = emptyList(),
    // Photo-editing controls; values missing from the JSON load as these defaults.
    val rotation: Int = 0,
    val flipH: Boolean = false,   // mirror horizontally
    val crop: CropRect = CropRect(),
    val filter: String = "none",
    val adjust: Adjustments = Adjustments(),
    val pro: ProEdits = ProEdits(),
    // Image regions; written to JSON only when non-empty.
    val areas: List<Area> = emptyList(),
    // Aspect ratio as width:height.
    val aspectW: Int = 1,
    val aspectH: Int = 1,
    // Collage layout id and the photos placed in its cells (null for an empty cell).
    val layoutId: String = "",
    val cells: List<CellPhoto?> = emptyList(),
    val spacing: Float = 0.02f,
    val border: Float = 0.02f,
    val corner: Float = 0.03f,
    val background: Int = android.graphics.Color.WHITE
) {
    /**
     * A zero exportedAt (the default) means never exported. In that case changedSinceExport is
     * also false, however large updatedAt is.
     */
    val exported get() = exportedAt > 0L
    /** True when the project has been updated since its last export. */
    val changedSinceExport get() = exported && updatedAt > exportedAt

    fun toJson(): JSONObject = JSONObject().apply {
        put("format", FORMAT)
        put("id", id)
        put("type", type.name)
        put("name", name)
        put("createdAt", createdAt)
        put("updatedAt", updatedAt)
        put("exportedAt", exportedAt)
        put("exportUri", exportUri)
        put("overlays", JSONArray(overlays.map { it.toJson() }))
        put("clips", JSONArray(clips.map { it.toJson() }))
        put("muteOriginal", muteOriginal)
        // When music is null the key is left out. fromJson's optJSONObject then finds nothing, so
        // music reloads as null.
        music?.let { put("music", it.toJson()) }
        put("export", export.toJson())
        put("photoUri", photoUri)
        put("aiSteps", JSONArray(aiSteps.map { it.toJson() }))
        put("rotation", rotation)
        put("flipH", flipH)
        put("crop", crop.toJson())
        put("filter", filter)
        put("adjust", adjust.toJson())
        put("pro", pro.toJson())
        if (areas.isNotEmpty()) put("areas", JSONArray(areas.map { it.toJson() }))
        put("aspectW", aspectW)
        put("aspectH", aspectH)
        put("layoutId", layoutId)
        // Empty cells are written as JSONObject.NULL rather than skipped. This keeps the array the
        // same length, so each photo stays at its cell index.
        put("cells", JSONArray(cells.map { it?.toJson() ?: JSONObject.NULL }))
        // These Float fields are widened to Double for storage and narrowed back in fromJson. For
        // example, 0.02f is stored as 0.019999999552965164 and reloads as 0.02f again.
        put("spacing", spacing.toDouble())
        put("border", border.toDouble())
        put("corner", corner.toDouble())
        put("background", background)
    }

    companion object {
        /**
         * Written into every saved object, but fromJson never reads it.
         */
        const val FORMAT = 1

        fun fromJson(s: String): Project = fromJson(JSONObject(s))

        /**
         * A missing id or type makes getString throw a JSONException. A type string that names no
         * ProjectType constant makes valueOf throw an IllegalArgumentException. Either way the
         * whole load fails.
         */
        fun fromJson(o: JSONObject): Project {
            // Reads an array of objects, skipping entries that are not objects or fail to parse.
            fun <T> arr(key: String, read: (JSONObject) -> T?): List<T> {
                // A key that is absent, or that holds something other than an array, yields an
                // empty list.
                val a = o.optJSONArray(key) ?: return emptyList()
                // Because mapNotNull drops bad entries, later items move up. For example, if the
                // second of three clips fails to parse, the result has two clips.
                return (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let { runCatching { read(it) }.getOrNull() } }
            }
            // Unlike arr, cells are read with map. An unparseable cell becomes null at its own
            // index instead of being removed, so the collage layout keeps its positions. createdAt
            // and updatedAt fall back to 0 when missing.
            return Project(
                id = o.getString("id"),
                type = ProjectType.valueOf(o.getString("type")),
                name = o.optString("name", "Untitled"),
                createdAt = o.optLong("createdAt"),
                updatedAt = o.optLong("updatedAt"),
                exportedAt = o.optLong("exportedAt", 0),
                exportUri = o.optString("exportUri", ""),
                overlays = arr("overlays") { Overlay.fromJson(it) },
                clips = arr("clips") { Clip.fromJson(it) },
                muteOriginal = o.optBoolean("muteOriginal", false),
                music = o.optJSONObject("music")?.let { runCatching { Music.fromJson(it) }.getOrNull() },
                export = ExportSettings.fromJson(o.optJSONObject("export")),
                photoUri = o.optString("photoUri", ""),
                aiSteps = arr("aiSteps") { AiStep.fromJson(it) },
                rotation = o.optInt("rotation", 0),
                flipH = o.optBoolean("flipH", false),
                crop = CropRect.fromJson(o.optJSONObject("crop")),
                filter = o.optString("filter", "none"),
                adjust = Adjustments.fromJson(o.optJSONObject("adjust")),
                pro = ProEdits.fromJson(o.optJSONObject("pro")),
                areas = Area.listFromJson(o.optJSONArray("areas")),
                aspectW = o.optInt("aspectW", 1),
                aspectH = o.optInt("aspectH", 1),
                layoutId = o.optString("layoutId", ""),
                cells = o.optJSONArray("cells")?.let { a ->
                    (0 until a.length()).map { i -> a.optJSONObject(i)?.let { runCatching { CellPhoto.fromJson(it) }.getOrNull() } }
                } ?: emptyList(),
                spacing = o.optDouble("spacing", 0.02).toFloat(),
                border = o.optDouble("border", 0.02).toFloat(),
                corner = o.optDouble("corner", 0.03).toFloat(),
                background = o.optInt("background", android.graphics.Color.WHITE)
            )
        }
    }
}

package androidx.compose.runtime

import androidx.collection.MutableObjectList
import androidx.collection.ObjectList
import androidx.collection.ScatterMap
import androidx.collection.emptyScatterMap
import androidx.collection.mutableScatterMapOf
import androidx.compose.runtime.collection.sortedBy

internal class MovableContentState(internal val slotTable: SlotTable) {

    internal fun extractNestedStates(
        applier: Applier<*>,
        references: ObjectList<MovableContentStateReference>
    ): ScatterMap<MovableContentStateReference, MovableContentState> {
        // Only references whose anchors belong to this slot table are extracted.
        val ownedReferences = if (references.any { !slotTable.ownsAnchor(it.anchor) }) {
            // Copy into a filtered list only when some reference belongs to another table;
            // otherwise the caller's list is used as is.
            val target = MutableObjectList<MovableContentStateReference>()
            references.forEach { if (slotTable.ownsAnchor(it.anchor)) target.add(it) }
            target
        } else references
        // Extract in slot order so the writer only moves forward; the close and open helpers
        // cannot move back to an earlier group.
        val referencesToExtract = ownedReferences.sortedBy { slotTable.anchorIndex(it.anchor) }
        if (referencesToExtract.isEmpty()) return emptyScatterMap()
        val result = mutableScatterMapOf<MovableContentStateReference, MovableContentState>()
        val writer = slotTable.openWriter()
        // Stays false if an extraction throws, so the writer is closed as abnormal in finally.
        var normalClose = false
        return try {
            referencesToExtract.forEach { reference ->
                val newGroup = writer.anchorIndex(reference.anchor)
                val newParent = writer.parent(newGroup)
                closeToGroupContaining(writer, newParent)
                openParent(writer, newParent)
                writer.advanceBy(newGroup - writer.currentGroup)
                val content = extractMovableContentAtCurrent(
                    reference.composition,
                    reference,
                    writer,
                    applier
                )
                result[reference] = content
            }
            // Int.MAX_VALUE lies past every group, so this ends every group still open before the
            // writer closes.
            closeToGroupContaining(writer, Int.MAX_VALUE)
            normalClose = true
            result
        } finally {
            writer.close(normalClose)
        }
    }

    private fun closeToGroupContaining(writer: SlotWriter, group: Int) {
        // Ends each open group that ends at or before the target, meaning it does not contain it;
        // stops at the root, where parent is negative.
        while (writer.parent >= 0 && writer.currentGroupEnd <= group) {
            writer.skipToGroupEnd()
            writer.endGroup()
        }
    }

    private fun openParent(writer: SlotWriter, parent: Int) {
        closeToGroupContaining(writer, parent)
        while (writer.currentGroup != parent && !writer.isGroupEnd) {
            // If the current group is inside the parent then open the group otherwise skip it.
            if (parent < writer.getNextGroup())
                writer.startGroup()
            else
                writer.skipGroup()
        }

        // Reaching the end of the enclosing group without meeting the parent means the table is
        // not laid out as expected.
        if (writer.currentGroup != parent)
            composeImmediateRuntimeError("Unexpected slot table structure")

        // Start group at current position
        writer.startGroup()
    }
}

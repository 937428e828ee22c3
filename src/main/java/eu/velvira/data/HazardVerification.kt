package eu.velvira.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * hazardId refers to HazardReport, not the String-keyed Hazard. Deleting a HazardReport deletes its
 * verifications.
 */
@Serializable
@Entity(
    tableName = "hazard_verifications",
    foreignKeys = [
        ForeignKey(
            entity = HazardReport::class,
            parentColumns = ["id"],
            childColumns = ["hazardId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("hazardId"), Index("userId")]
)
data class HazardVerification(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val hazardId: Long,
    val userId: String,
    val isStillPresent: Boolean, // Verificare: pericol prezent sau nu
    val timestamp: Long,
    val notes: String? = null
)

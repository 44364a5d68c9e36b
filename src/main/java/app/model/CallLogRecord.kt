/*
 * Holds one call-log entry with every field nullable; equals and hashCode use all nine fields, so
 * records with equal values match in sets and maps.
 */
package app.model

class CallLogRecord(val id: Int?, val callType: Int?, val number: String?, val countryIso: String?, val date: Long?, val duration: Int?, val name: String?, val normalizedNumber: String?, val geocodedLocation: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so the is-check accepts only CallLogRecord instances.
        if (other !is CallLogRecord) return false

        if (id != other.id) return false
        if (callType != other.callType) return false
        if (number != other.number) return false
        if (countryIso != other.countryIso) return false
        if (date != other.date) return false
        if (duration != other.duration) return false
        if (name != other.name) return false
        if (normalizedNumber != other.normalizedNumber) return false
        if (geocodedLocation != other.geocodedLocation) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, and each step multiplies by 31; for example, id 1 with all other
        // fields null gives 1 × 31^8 (Int arithmetic, which may wrap).
        var result = id?.hashCode() ?: 0
        result = 31 * result + (callType?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (countryIso?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (normalizedNumber?.hashCode() ?: 0)
        result = 31 * result + (geocodedLocation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label and field names follow column-style spelling (MyCallLog, countryiso,
        // normalized_number), not the property names.
        return "MyCallLog(_id=$id, type=$callType, number=$number, countryiso=$countryIso, date=$date, duration=$duration, name=$name, normalized_number=$normalizedNumber, " +
                "geocoded_location=" + geocodedLocation + ")"
    }
}

/*
 * Immutable value pairing a work spec id with an alarm id: equals holds exactly when both fields
 * match, and hashCode mixes the same fields as hash * 31 + alarmId. workSpecId must be non-null,
 * since both methods dereference it.
 */
package androidx.work.impl.model;

public class AlarmInfo {
    public final String workSpecId;
    public final int alarmId;

    public AlarmInfo(String workSpecId, int alarmId) {
        this.workSpecId = workSpecId;
        this.alarmId = alarmId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AlarmInfo.class != obj.getClass()) {
            return false;
        }
        AlarmInfo alarmInfo = (AlarmInfo) obj;
        if (this.alarmId != alarmInfo.alarmId) {
            return false;
        }
        return this.workSpecId.equals(alarmInfo.workSpecId);
    }

    public int hashCode() {
        int hashCode = this.workSpecId.hashCode();
        return hashCode * 31 + this.alarmId;
    }
}

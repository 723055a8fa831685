/*
 * Converts a schedule reference and its time table to and from a binary stream. serialize first
 * emits the reference header, then the time zone, the server-time-zone flag, the triggering
 * schedule id, the manual-trigger flag, and the include and exclude entry lists. deserialize reads
 * the same fields in the same order, so any change on one side must be mirrored on the other. Each
 * entry list is a count, with -1 for null, followed by its entries. Each entry starts with its
 * type ordinal, then its type-specific fields, its include flag and a count-prefixed calendar
 * list.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultReferenceObjectSerializer30;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.CronExpressionBasedTimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.RecurrenceBasedTimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TimeTable;
import com.dynatrace.diagnostics.scheduling.api.TimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.TimeTableEntry.TimeTableEntryType;
import com.dynatrace.diagnostics.scheduling.api.calendars.BaseCalendar;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Serializer for ScheduleReference objects whose payload is a TimeTable; newInstance hands out a
 * fresh serializer for a given version.
 */
public class TimeTableSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends DefaultReferenceObjectSerializer30<ScheduleReference, EmitterType, ResolverType>
{

  public TimeTableSerializer30(Version aInitialVersion)
  {
    super(aInitialVersion);
  }

  @Override
  protected ScheduleReference createNewReference()
  {
    return new ScheduleReference();
  }

  @Override
  public void deserialize(ScheduleReference reference, DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    // Restores the reference's own header fields before any payload is read, which is why the
    // revision can be taken from the reference right after this call.
    aResolver.resolveReferenceObjectStatically(aInput, reference, true);

    // The revision is saved here and put back after the apply step, so whatever
    // handleDataObjectApplyment does to it, the reference ends with the revision read from the
    // stream.
    final UUID tmpRevision = reference.getRevision();
    final TimeTable tmpTimeTable = new TimeTable();
    tmpTimeTable.setTimeZone(aResolver.resolveString(aInput));
    tmpTimeTable.setUseServerTimeZone(aInput.readBoolean());
    tmpTimeTable.setTriggeringScheduleId(aResolver.resolveString(aInput));
    tmpTimeTable.setManualTriggered(aInput.readBoolean());

    tmpTimeTable.setIncludes(deserializeEntries(aInput, aResolver));
    tmpTimeTable.setExcludes(deserializeEntries(aInput, aResolver));

    // Hands the newly built time table to the reference through the inherited apply step.
    handleDataObjectApplyment(reference, tmpTimeTable, aResolver);

    reference.setRevision(tmpRevision);
    // Cleared because the reference content now matches what was just read from the stream.
    reference.setDirty(false);
  }

  @Override
  public void serialize(ScheduleReference reference, DataOutputInterface aOutput, EmitterType aEmitter)
    throws IOException
  {
    // The header goes first so that deserialize can restore the reference fields before it reads
    // the payload.
    aEmitter.emitReferenceObjectStatically(aOutput, reference);

    // A read-only view is enough because this method only reads fields from the time table.
    final TimeTable tmpTimeTable = reference.getDataObjectReadOnly();
    aEmitter.emitString(aOutput, tmpTimeTable.getTimeZone());
    aOutput.writeBoolean(tmpTimeTable.isUseServerTimeZone());
    aEmitter.emitString(aOutput, tmpTimeTable.getTriggeringScheduleId());
    aOutput.writeBoolean(tmpTimeTable.isManualTriggered());
    // Includes are written before excludes, and deserialize reads the two lists in that same
    // order.
    serializeEntries(tmpTimeTable.getIncludes(), aOutput, aEmitter);
    serializeEntries(tmpTimeTable.getExcludes(), aOutput, aEmitter);
  }

  private void serializeEntry(TimeTableEntry aTTEntry, DataOutputInterface aOutput, EmitterType aEmitter)
    throws IOException
  {
    final TimeTableEntryType tmpType = aTTEntry.getType();
    // The type is stored by enum ordinal, so the declaration order of TimeTableEntryType is part
    // of the stream format.
    aOutput.writeInt(tmpType.ordinal());

    // Only the recurrence type writes recurrence fields; every other type is cast to the
    // cron-based entry and written as one.
    if (TimeTableEntryType.recurrence.equals(tmpType)) {
      serializeRecurrenceEntry((RecurrenceBasedTimeTableEntry) aTTEntry, aOutput, aEmitter);
    } else {
      serializeCronEntry((CronExpressionBasedTimeTableEntry) aTTEntry, aOutput, aEmitter);
    }

    aOutput.writeBoolean(aTTEntry.isInclude());

    final Collection<BaseCalendar> tmpCalendars = aTTEntry.getCalendars();
    // A null calendar collection is written as -1, so the reader can tell it apart from an empty
    // one, which is written as 0.
    if (tmpCalendars == null) {
      aOutput.writeInt(-1);
    } else {
      aOutput.writeInt(tmpCalendars.size());
      for (BaseCalendar currCalendar : tmpCalendars) {
        aEmitter.emitCalendar(aOutput, currCalendar);
      }
    }
  }

  private void serializeCronEntry(CronExpressionBasedTimeTableEntry aCTTE, DataOutputInterface aOutput,
                                  EmitterType aEmitter) throws IOException
  {
    // Last fire time comes before first fire time here, and deserializeCronEntry reads them in
    // that same order.
    aOutput.writeLong(aCTTE.getLastFireTime());
    aOutput.writeLong(aCTTE.getFirstFireTime());
    aEmitter.emitString(aOutput, aCTTE.getCronExpression());
  }

  private void serializeRecurrenceEntry(RecurrenceBasedTimeTableEntry aRTTE, DataOutputInterface aOutput,
                                        EmitterType aEmitter) throws IOException
  {
    // The field order is interval, last fire time, first fire time, repeat count, end-by mode
    // ordinal and recurrence mode ordinal; deserializeRecurrenceEntry reads exactly this sequence.
    aOutput.writeLong(aRTTE.getRepeatInterval());
    aOutput.writeLong(aRTTE.getLastFireTime());
    aOutput.writeLong(aRTTE.getFirstFireTime());
    aOutput.writeInt(aRTTE.getRepeatCount());
    aOutput.writeInt(aRTTE.getEndByMode().ordinal());
    aOutput.writeInt(aRTTE.getRecurrenceMode().ordinal());
  }

  private TimeTableEntry deserializeEntry(DataInputInterface aInput, ResolverType aResolver) throws IOException
  {
    TimeTableEntry entry = null;
    // Mirrors serializeEntry: a recurrence type reads recurrence fields, and every other type
    // reads cron fields.
    final TimeTableEntryType type = TimeTableEntryType.fromOrdinal(aInput.readInt());
    if (TimeTableEntryType.recurrence.equals(type)) {
      entry = deserializeRecurrenceEntry(aInput, aResolver);
    } else {
      entry = deserializeCronEntry(aInput, aResolver);
    }

    entry.setInclude(aInput.readBoolean());

    final int tmpNumOfCalendars = aInput.readInt();
    // -1 restores a null calendar collection, and any other negative count is rejected as corrupt.
    // For example, a count of 2 resolves two calendars into a new list.
    if (tmpNumOfCalendars == -1) {
      entry.setCalendars(null);
    } else {
      if (tmpNumOfCalendars < 0) {
        throw new IOException("Invalid number of calendars: " + tmpNumOfCalendars);
      }
      final ArrayList<BaseCalendar> tmpCalendars = new ArrayList<BaseCalendar>();
      for (int i = 0; i < tmpNumOfCalendars; i++) {
        tmpCalendars.add(aResolver.resolveCalendar(aInput));
      }
      entry.setCalendars(tmpCalendars);
    }

    return entry;
  }

  private CronExpressionBasedTimeTableEntry deserializeCronEntry(DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    final CronExpressionBasedTimeTableEntry tmpEntry = new CronExpressionBasedTimeTableEntry();
    tmpEntry.setLastFireTime(aInput.readLong());
    tmpEntry.setFirstFireTime(aInput.readLong());
    tmpEntry.setCronExpression(aResolver.resolveString(aInput));
    return tmpEntry;
  }

  private RecurrenceBasedTimeTableEntry deserializeRecurrenceEntry(DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    final RecurrenceBasedTimeTableEntry tmpRTTE = new RecurrenceBasedTimeTableEntry();
    tmpRTTE.setRepeatInterval(aInput.readLong());
    tmpRTTE.setLastFireTime(aInput.readLong());
    tmpRTTE.setFirstFireTime(aInput.readLong());
    tmpRTTE.setRepeatCount(aInput.readInt());
    tmpRTTE.setEndByMode(RecurrenceBasedTimeTableEntry.EndByMode.fromOrdinal(aInput.readInt()));
    tmpRTTE.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.fromOrdinal(aInput.readInt()));
    return tmpRTTE;
  }

  /**
   * A null collection becomes a count of -1 with no entries; otherwise the size is followed by
   * each entry in iteration order.
   */
  private void serializeEntries(Collection<TimeTableEntry> aCollection, DataOutputInterface aOutput,
                                EmitterType aEmitter)
    throws IOException
  {
    if (aCollection == null) {
      aOutput.writeInt(-1);
    } else {
      aOutput.writeInt(aCollection.size());
      for (final TimeTableEntry currEntry : aCollection) {
        serializeEntry(currEntry, aOutput, aEmitter);
      }
    }
  }

  private Collection<TimeTableEntry> deserializeEntries(DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    final int tmpNumOfEntries = aInput.readInt();

    // A count of -1 returns null, so a null include or exclude list comes back as null rather than
    // empty, while a count of 0 yields an empty list.
    if (tmpNumOfEntries == -1) {
      return null;
    }

    // Any negative count other than -1 can only come from a corrupt stream.
    if (tmpNumOfEntries < 0) {
      throw new IOException("Invalid number of time table entries: " + tmpNumOfEntries);
    }

    final Collection<TimeTableEntry> tmpResult = new ArrayList<TimeTableEntry>();
    for (int i = 0; i < tmpNumOfEntries; i++) {
      tmpResult.add(deserializeEntry(aInput, aResolver));
    }

    return tmpResult;
  }

  @Override
  public DefaultSerializer<ScheduleReference, EmitterType, ResolverType> newInstance(
    Version aInitialVersion)
  {
    return new TimeTableSerializer30<EmitterType, ResolverType>(aInitialVersion);
  }
}

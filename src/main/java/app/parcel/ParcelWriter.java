/*
 * Writes tagged blocks into an Android Parcel and walks them back. Each block starts with a length
 * int and then a tag int. fork starts a nested writer at the parcel's current position with a
 * deeper indent. startBlock fills in the previous block's length only when the next block opens,
 * so blocks must be started in the order they are laid out.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import k.f_2;

public final class ParcelWriter extends BaseWriter {
  public final Parcel parcel;
  public final int blockStart;
  public final int blockEnd;
  public final String indent;
  public int position;

  public final SparseIntArray offsets = new SparseIntArray();
  public int openBlock = -1;
  public int currentTag = -1;

  public ParcelWriter(Parcel parcel, int blockStart, int blockEnd,
                      String indent, f_2 sensorRotation,
                      f_2 additionalStats, f_2 alignedAccel) {
    super(sensorRotation, additionalStats, alignedAccel);
    this.parcel = parcel;
    this.blockStart = blockStart;
    this.blockEnd = blockEnd;
    this.position = blockStart;
    this.indent = indent;
  }

  @Override
  public final ParcelWriter fork() {
    return new ParcelWriter(
        parcel,
        parcel.dataPosition(),
        position == blockStart ? blockEnd : position,
        indent + "  ",
        sensorRotation,
        second,
        third
    );
  }

  @Override
  public final boolean skipTo(int tag) {
    // Walk the (length, tag) headers until the tag is found or sorts past it
    while (position < blockEnd) {
      if (currentTag == tag) {
        return true;
      }
      // Stops early once the current tag's decimal text sorts after the wanted tag's, e.g.
      // currentTag 5 against tag 3 compares "5" with "3" and returns false.
      if (String.valueOf(currentTag).compareTo(String.valueOf(tag)) > 0) {
        return false;
      }
      parcel.setDataPosition(position);
      int block = parcel.readInt();
      currentTag = parcel.readInt();
      position += block;
    }
    if (currentTag == tag) {
      return true;
    }
    return false;
  }

  @Override
  public final void startBlock(int tag) {
    if (openBlock >= 0) {
      int dataPosition = offsets.get(openBlock);
      int position = parcel.dataPosition();

      parcel.setDataPosition(dataPosition);
      // Stores the distance from the open block's header to the current position, header included:
      // a header at 100 with the parcel now at 140 gets 40. The position is then restored so
      // writing goes on at the end.
      parcel.writeInt(position - dataPosition);
      parcel.setDataPosition(position);
    }
    openBlock = tag;

    offsets.put(tag, parcel.dataPosition());

    parcel.writeInt(0);
    parcel.writeInt(tag);
  }
}

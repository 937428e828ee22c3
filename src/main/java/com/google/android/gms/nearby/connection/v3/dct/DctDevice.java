/*
 * Holds an endpoint id, device model, manufacturer and a list of data elements as a parcelable
 * value with final fields. Equality compares all four fields. The hash uses only the element list.
 * writeToParcel emits the fields as numbered entries inside one header block.
 */
package com.google.android.gms.nearby.connection.v3.dct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ParcelWriter;
import unnamed.ParcelableBase;
import unnamed.ParcelableCreator;

public class DctDevice extends ParcelableBase {
  public static final Parcelable.Creator<DctDevice> CREATOR = new ParcelableCreator((byte) 10);
  public final String endpointId;
  public final List deviceDataElements;
  public final String deviceModel;
  public final String manufacturer;

  /**
   * The parameters come in the order endpoint id, model, manufacturer, list, which differs from
   * the field order. The list is stored as passed, without copying.
   */
  public DctDevice(String str, String str2, String str3, ArrayList arrayList) {
    this.endpointId = str;
    this.deviceDataElements = arrayList;
    this.deviceModel = str2;
    this.manufacturer = str3;
  }

  @Override // java.lang.Object
  public final boolean equals(Object obj) {
    if (obj instanceof DctDevice) {
      DctDevice dctDevice = (DctDevice) obj;
      if (Objects.equals(this.endpointId, dctDevice.endpointId) && Objects.equals(this.deviceDataElements, dctDevice.deviceDataElements) && Objects.equals(this.deviceModel, dctDevice.deviceModel) && Objects.equals(this.manufacturer, dctDevice.manufacturer)) {
        return true;
      }
    }
    return false;
  }

  @Override // java.lang.Object
  public final int hashCode() {
    // Only the element list is hashed. Objects that are equal under equals share an equal list, so
    // they still hash alike. Devices that differ only in their strings get the same hash.
    return Objects.hash(this.deviceDataElements);
  }

  @Override // java.lang.Object
  public final String toString() {
    Object[] objArr = {this.endpointId, this.deviceDataElements, this.deviceModel, this.manufacturer};
    return String.format("DctDevice:<endpointId: %s, deviceDataElements: %s, deviceModel: %s, manufacturer: %s>", objArr);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // The numbers 1 to 4 tag each field within the block. The block is closed with the start
    // position returned here, so both calls must bracket every write.
    int start = ParcelWriter.beginHeader(parcel, 20293);
    ParcelWriter.writeString(parcel, 1, this.endpointId);
    ParcelWriter.writeTypedList(parcel, 2, this.deviceDataElements);
    ParcelWriter.writeString(parcel, 3, this.deviceModel);
    ParcelWriter.writeString(parcel, 4, this.manufacturer);
    ParcelWriter.finishHeader(parcel, start);
  }
}

/*
 * Holds map settings: a version code, an int type that starts at -1, a CameraPosition, and eight
 * Boolean flags that stay null until set. Values arrive in three ways: from layout attributes
 * through the static a(Context, AttributeSet), from chained setters, or from a parcel through the
 * many-argument constructor, which passes each flag byte through v.a. The byte getters pass the
 * flags back through v.a, and writeToParcel hands the whole object to GoogleMapOptionsCreator.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;

import com.google.android.gms.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.maps.internal.v;
import com.google.android.gms.maps.model.CameraPosition;

import unnamed.GoogleMapOptionsCreator;

public final class GoogleMapOptions implements SafeParcelable {

   public static final GoogleMapOptionsCreator a = new GoogleMapOptionsCreator();
   private CameraPosition a_3;
   private Boolean a_5;
   /**
    * Version code, which is 1 for options built here and otherwise whatever value the parcel
    * carried.
    */
   private final int a_2;
   /**
    * Stays at -1 until a type is set, either from a layout attribute or through a(int).
    */
   private int b = -1;
   private Boolean c;
   private Boolean b_2;
   private Boolean g;
   private Boolean d;
   private Boolean h;
   private Boolean f;
   private Boolean e;


   public GoogleMapOptions() {
      this.a_2 = 1;
   }

   /**
    * The parameter order has to match the creator's read order, and each flag byte goes to the
    * field named in its assignment: for example, the seventh byte goes to g rather than to the
    * seventh declared field.
    */
   public GoogleMapOptions(int versionCode, byte firstFlag, byte secondFlag, int type, CameraPosition camera, byte thirdFlag, byte fourthFlag, byte fifthFlag, byte sixthFlag, byte seventhFlag, byte eighthFlag) {
      this.a_2 = versionCode;
      this.a_5 = v.a(firstFlag);
      this.b_2 = v.a(secondFlag);
      this.b = type;
      this.a_3 = camera;
      this.c = v.a(thirdFlag);
      this.d = v.a(fourthFlag);
      this.e = v.a(fifthFlag);
      this.f = v.a(sixthFlag);
      this.g = v.a(seventhFlag);
      this.h = v.a(eighthFlag);
   }

   public static GoogleMapOptions a(Context context, AttributeSet attrs) {
      // With no attributes there is no options object at all, so MapView passes null to its helper
      // rather than a set of defaults.
      if(attrs == null) {
         return null;
      } else {
         TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.MapAttrs);
         GoogleMapOptions options = new GoogleMapOptions();
         // Each attribute is applied only when the layout sets it, so an absent one leaves its
         // field null (or the type at -1), and the default given to each getter is never used.
         if(array.hasValue(0)) {
            options.a(array.getInt(0, -1));
         }

         if(array.hasValue(13)) {
            options.a(array.getBoolean(13, false));
         }

         if(array.hasValue(12)) {
            options.b(array.getBoolean(12, false));
         }

         if(array.hasValue(6)) {
            options.d(array.getBoolean(6, true));
         }

         if(array.hasValue(7)) {
            options.h(array.getBoolean(7, true));
         }

         if(array.hasValue(8)) {
            options.e(array.getBoolean(8, true));
         }

         if(array.hasValue(9)) {
            options.g(array.getBoolean(9, true));
         }

         if(array.hasValue(11)) {
            options.f(array.getBoolean(11, true));
         }

         if(array.hasValue(10)) {
            options.c(array.getBoolean(10, true));
         }

         // The camera is always read from the same attributes, even when none of the flags were
         // set.
         options.a(CameraPosition.a(context, attrs));
         // The TypedArray must be recycled once done, so no reads may follow this line.
         array.recycle();
         return options;
      }
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Each byte getter mirrors a byte constructor parameter, passing its possibly null Boolean
    * field through v.a.
    */
   public byte a_2() {
      return v.a(this.a_5);
   }

   public CameraPosition a_5() {
      return this.a_3;
   }

   public byte b() {
      return v.a(this.b_2);
   }

   public byte c() {
      return v.a(this.c);
   }

   public byte g() {
      return v.a(this.g);
   }

   public byte d() {
      return v.a(this.d);
   }

   public byte h() {
      return v.a(this.h);
   }

   public byte f() {
      return v.a(this.f);
   }

   public byte e() {
      return v.a(this.e);
   }

   public int b_2() {
      return this.b;
   }

   public int a_3() {
      return this.a_2;
   }

   public GoogleMapOptions a(CameraPosition camera) {
      this.a_3 = camera;
      return this;
   }

   /**
    * Each setter stores a non-null Boolean and returns this, which lets the layout reader and
    * other callers chain calls.
    */
   public GoogleMapOptions a(boolean enabled) {
      this.a_5 = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions b(boolean enabled) {
      this.b_2 = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions a(int type) {
      this.b = type;
      return this;
   }

   public GoogleMapOptions c(boolean enabled) {
      this.c = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions g(boolean enabled) {
      this.g = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions d(boolean enabled) {
      this.d = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions h(boolean enabled) {
      this.h = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions f(boolean enabled) {
      this.f = Boolean.valueOf(enabled);
      return this;
   }

   public GoogleMapOptions e(boolean enabled) {
      this.e = Boolean.valueOf(enabled);
      return this;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      GoogleMapOptionsCreator.a(this, parcel, flags);
   }
}

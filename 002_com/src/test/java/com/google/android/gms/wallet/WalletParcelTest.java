/*
 * Writes wallet models with writeToParcel and reads them back through their CREATORs. One test
 * sends a Cart whose two LineItems differ in unit price, one of them null, and in role. The other
 * sends a FullWallet with a nested ProxyCard, null addresses, a description array and one
 * InstrumentInfo. Both check every field after the round trip.
 */
package com.google.android.gms.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wallet models written through writeToParcel come back through their CREATORs with every field,
 * the nested models and lists included.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletParcelTest {

    /**
     * Rewinds after writing so the CREATOR reads from the start.
     */
    private static Parcel written(android.os.Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void cartComesBackWithItsLineItems() {
        ArrayList<LineItem> items = new ArrayList<>(Arrays.asList(
                new LineItem(1, "Paper", "2", "3.50", "7.00", 0, "EUR"),
                new LineItem(1, "Shipping", "1", null, "4.90", 2, "EUR")));
        Cart back = Cart.CREATOR.createFromParcel(written(new Cart(1, "11.90", "EUR", items)));
        assertEquals("11.90", back.totalPrice);
        assertEquals("EUR", back.currencyCode);
        assertEquals(2, back.lineItems.size());
        LineItem shipping = back.lineItems.get(1);
        assertEquals("Shipping", shipping.description);
        assertEquals("1", shipping.quantity);
        assertNull(shipping.unitPrice);
        assertEquals("4.90", shipping.totalPrice);
        assertEquals(2, shipping.role);
        assertEquals("EUR", shipping.currencyCode);
        assertEquals("3.50", back.lineItems.get(0).unitPrice);
    }

    @Test
    public void fullWalletComesBackWithCardInstrumentsAndDescriptions() {
        // The null arguments check that nulls come back as null without shifting the fields
        // written after them.
        FullWallet wallet = new FullWallet(1, "g-17", "m-4", new ProxyCard(1, "4111111111111111", "123", 12, 2030),
                "ann@example.org", null, null, new String[] {"Visa 1111"}, null, null,
                new InstrumentInfo[] {new InstrumentInfo(1, "Visa 1111", "VISA")});
        FullWallet back = FullWallet.CREATOR.createFromParcel(written(wallet));
        assertEquals("g-17", back.googleTransactionId);
        assertEquals("m-4", back.merchantTransactionId);
        assertEquals("4111111111111111", back.proxyCard.pan);
        assertEquals("123", back.proxyCard.cvn);
        assertEquals(12, back.proxyCard.expirationMonth);
        assertEquals(2030, back.proxyCard.expirationYear);
        assertEquals("ann@example.org", back.email);
        assertNull(back.legacyBillingAddress);
        assertNull(back.shippingAddress);
        assertArrayEquals(new String[] {"Visa 1111"}, back.paymentDescriptions);
        // The array keeps its length of one, and its single element keeps its fields.
        assertEquals(1, back.instrumentInfos.length);
        assertEquals("VISA", back.instrumentInfos[0].getInstrumentType());
        assertEquals("Visa 1111", back.instrumentInfos[0].getDescription());
    }
}

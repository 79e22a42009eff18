/*
 * Checks the entertainment detail screen: its bottom sheet starts hidden, llActivity expands it
 * and llClose hides it again, and llSignUp starts the sign-up screen.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.signUp.SignUpActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;

public class EntertainDetailActivityTest extends CultureTest {

    @Test
    public void itsSheetOpensAndClosesAndSignUpStarts() {
        EntertainDetailActivity detail = open(EntertainDetailActivity.class);
        // BottomSheetBehavior.from reads the behavior from the sheet's CoordinatorLayout params,
        // so the test sees the same state the screen changes.
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        click(detail, R.id.llActivity);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        click(detail, R.id.llClose);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        click(detail, R.id.llSignUp);
        assertEquals(SignUpActivity.class.getName(), started(detail));
    }
}

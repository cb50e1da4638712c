/*
 * Tests the licence certification screen. A photo is picked through the cropper, the licence
 * number and owner name are typed, and the data is submitted as a multipart POST to
 * /v1/vehicle/{id}/licence. The vehicle id comes either from the DATA extra set by the list's
 * certify button or from a vehicle_id extra. The 17-character licence check and the name-and-photo
 * check run before any request.
 */
package com.dalralio.app.member.vehicles;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.QualificationActivity;
import com.dalralio.app.member.ui.activity.VehicleListActivity;
import com.dalralio.utils.PreferenceUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QualificationTest extends Screens {

    /** Taps the photo, picks an image in the gallery and hands the cropper's result back. */
    private void photo(QualificationActivity screen) throws IOException {
        // The camera permission is granted before the tap, so the next activity started for a
        // result is the cropper.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen, R.id.iv_picture);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), target(crop.intent));
        // runCropper crops licence.png and delivers the result to the screen; RESULT_OK means the
        // screen now holds the photo.
        assertEquals(Activity.RESULT_OK, runCropper(screen, crop.intent, picture("licence.png")));
    }

    @Test
    public void certifyingSendsLicenceNameAndCroppedPhotoAndTheListReloads() throws IOException {
        login();
        VehicleListActivity list = open(VehicleListActivity.class);
        // Row 1 is the uncertified vehicle 5002, whose tv_approve button starts certification.
        tap(row(list(list, R.id.listView), 1).findViewById(R.id.tv_approve));
        Intent certify = started(list);
        QualificationActivity screen = open(QualificationActivity.class, certify);
        photo(screen);
        type(screen, R.id.vehicle_number, "LSVAU2180N2183294");
        type(screen, R.id.owner, "李娜");
        tap(screen, R.id.rl_submit_approve);

        FakeBackend.Recorded sent = backend.last("POST /v1/vehicle/5002/licence");
        // The part order must match exactly, while the name and licence fields only need to
        // contain the typed values.
        assertEquals(Arrays.asList("image", "name", "licence"), sent.parts);
        assertTrue(sent.field("name").contains("李娜"));
        assertTrue(sent.field("licence").contains("LSVAU2180N2183294"));
        assertEquals("上传成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The result is handed back to the list by hand; after reloading, row 1 shows the pending
        // 认证中 state.
        shadowOf(list).receiveResult(certify, Activity.RESULT_OK, null);
        idle();
        assertEquals("认证中", rowText(list, R.id.listView, 1, R.id.tv_approve));
    }

    @Test
    public void theLicenceNeedsSeventeenCharactersANameAndAPhoto() throws IOException {
        login();
        // A stored vehicle_id preference is planted; opening the screen empties it, and the id
        // used for the request comes from the extra.
        PreferenceUtils.putString(app(), "vehicle_id", "5001");
        QualificationActivity screen = open(QualificationActivity.class,
                new Intent(app(), QualificationActivity.class).putExtra("vehicle_id", "5001"));
        assertEquals("", PreferenceUtils.getString(app(), "vehicle_id", ""));

        // Sixteen characters fail the length check before name or photo are looked at.
        type(screen, R.id.vehicle_number, "LSVAU2180N218329");
        type(screen, R.id.owner, "李娜");
        tap(screen, R.id.rl_submit_approve);
        assertEquals("行驶证号码数量不少于17位", toast());
        type(screen, R.id.vehicle_number, "LSVAU2180N2183294");
        tap(screen, R.id.rl_submit_approve);
        // With a valid licence, a missing photo gives this message, and so does an empty name once
        // the photo is present.
        assertEquals("姓名,或者照片不能为空", toast());
        photo(screen);
        type(screen, R.id.owner, "");
        tap(screen, R.id.rl_submit_approve);
        assertEquals("姓名,或者照片不能为空", toast());
        // No request has been recorded by this point.
        assertNull(backend.last("POST /v1/vehicle"));

        type(screen, R.id.owner, "李娜");
        tap(screen, R.id.rl_submit_approve);
        // Only with licence, name and photo all present is the POST sent, for vehicle 5001 taken
        // from the extra.
        assertTrue(backend.last("POST /v1/vehicle/5001/licence") != null);
    }
}

/*
 * Builds a list of CellIDInfo from the telephony service. On API 17+ it converts each
 * getAllCellInfo entry, putting registered cells first in their original order and the rest after.
 * If that yields nothing, it falls back to the single getCellLocation cell. MCC and MNC come from
 * the network operator string and are copied into each record, except for CDMA, which uses its
 * system id. Records with unusable ids are dropped, and a SecurityException keeps whatever was
 * collected.
 */
package com.brateria.east.util.wifi;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.brateria.east.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集手机能看到的基站信息（正在使用的基站在前，然后是邻近基站），用于按基站定位
 */
public class CellIDInfoManager {

	/**
	 * 返回基站列表；没有SIM卡、没有信号或没有权限时返回空列表
	 */
	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {
		// Returned on every exit, so callers always get a non-null list.
		ArrayList<CellIDInfo> cellList = new ArrayList<CellIDInfo>();
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return cellList;
		}
		// 运营商编号 = MCC(3位) + MNC(2~3位)
		String mcc = null, mnc = null;
		String operator = manager.getNetworkOperator();
		// Example: "12345" gives mcc "123" and mnc "45"; a shorter or null string leaves both
		// null.
		if (operator != null && operator.length() >= 5) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3);
		}
		try {
			// On API levels below 17 getAllCellInfo is not called, and it may itself return null.
			List<CellInfo> infos = Build.VERSION.SDK_INT >= 17 ? manager.getAllCellInfo() : null;
			if (infos != null) {
				// Next slot for registered cells; inserting at registered++ keeps them in
				// encounter order ahead of neighbours. Example: [N1, R1, N2, R2] becomes [R1, R2,
				// N1, N2].
				int registered = 0;
				for (CellInfo info : infos) {
					CellIDInfo cell = toCellIDInfo(info, mcc, mnc);
					if (cell == null) {
						continue;
					}
					if (info.isRegistered()) {
						cellList.add(registered++, cell);
					} else {
						cellList.add(cell);
					}
				}
			}
			// 老系统或拿不到列表时只取当前基站
			if (cellList.isEmpty()) {
				CellIDInfo cell = fromCellLocation(manager.getCellLocation(), mcc, mnc);
				if (cell != null) {
					cellList.add(cell);
				}
			}
		} catch (SecurityException e) {
			Log.w("getCellIDInfo: no permission", e);
		}
		Log.i("cell count:" + cellList.size());
		return cellList;
	}

	private CellIDInfo toCellIDInfo(CellInfo info, String mcc, String mnc) {
		// Starts from the operator MCC and MNC; each branch fills LAC, cell id and radio type.
		CellIDInfo cell = new CellIDInfo();
		cell.mobileCountryCode = mcc;
		cell.mobileNetworkCode = mnc;
		if (info instanceof CellInfoGsm) {
			CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
			cell.locationAreaCode = id.getLac();
			cell.cellId = id.getCid();
			cell.radioType = "gsm";
		} else if (info instanceof CellInfoWcdma) {
			CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
			cell.locationAreaCode = id.getLac();
			cell.cellId = id.getCid();
			cell.radioType = "wcdma";
		} else if (info instanceof CellInfoLte) {
			CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
			// For LTE the tracking area code fills the LAC slot and the cell identity fills the
			// cell id.
			cell.locationAreaCode = id.getTac();
			cell.cellId = id.getCi();
			cell.radioType = "lte";
		} else if (info instanceof CellInfoCdma) {
			// CDMA：系统号当作MNC，网络号当作LAC，基站号当作CELLID
			CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
			cell.mobileNetworkCode = String.valueOf(id.getSystemId());
			cell.locationAreaCode = id.getNetworkId();
			cell.cellId = id.getBasestationId();
			cell.radioType = "cdma";
		} else {
			return null;
		}
		// 邻近基站常常拿不到编号（Integer.MAX_VALUE），这样的记录不可用
		if (cell.cellId == Integer.MAX_VALUE || cell.cellId < 0
				|| cell.locationAreaCode == Integer.MAX_VALUE) {
			return null;
		}
		return cell;
	}

	private CellIDInfo fromCellLocation(CellLocation location, String mcc, String mnc) {
		CellIDInfo cell = new CellIDInfo();
		cell.mobileCountryCode = mcc;
		cell.mobileNetworkCode = mnc;
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			cell.locationAreaCode = gsm.getLac();
			cell.cellId = gsm.getCid();
			cell.radioType = "gsm";
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) location;
			// Same CDMA mapping as toCellIDInfo: system id replaces the MNC, network id fills the
			// LAC.
			cell.mobileNetworkCode = String.valueOf(cdma.getSystemId());
			cell.locationAreaCode = cdma.getNetworkId();
			cell.cellId = cdma.getBaseStationId();
			cell.radioType = "cdma";
		} else {
			return null;
		}
		// 没有信号时为-1
		if (cell.cellId < 0) {
			return null;
		}
		return cell;
	}
}

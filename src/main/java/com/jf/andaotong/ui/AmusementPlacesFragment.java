/*
 * Lists amusement places through the shared merchant-list fragment, supplying its loading and
 * error texts and building the data client from a place name. The name reaches specAmusement from
 * setSpecAmusement, from the fragment arguments or from saved state, and it is written back to
 * saved state so it survives recreation. Tapping a row opens AmusementPlaceDetailPage with the row
 * id and that name. The page's result code comes back through onActivityResult and is handed to
 * the registered OnReturnListener.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.AmusementPlacesClient;
import com.jf.andaotong.entity.MerchantsClient;

//显示娱乐场所列表的Fragment
public class AmusementPlacesFragment extends SpecServiceMerchantsFragment {
	/**
	 * startActivityForResult in onShowMerchantDetail sends this code, and onActivityResult acts
	 * only on results that carry it.
	 */
	private final int returnRequestCode = 0; //发送给AmusementPlaceDetailPage的请求码
	private String specAmusement = null; //指定的娱乐场所
	private OnReturnListener returnListener = null;

	public AmusementPlacesFragment() {
	}

	@Override
	protected	int			getAgencyServiceImgId()
	{
		return -1;
	}

	@Override
	protected	String		getLoadingDes()
	{
		// getResources needs the fragment attached to an activity, so an empty string is returned
		// while it is not added; the other text getters follow the same rule.
		return (isAdded()) ? getResources().getString(R.string.AmusementPlacesDes) : "";
	}

	@Override
	protected	String		getLoadingFailedDes()
	{
		return (isAdded()) ? getResources().getString(R.string.AmusementPlacesFailedDes) : "";
	}

	@Override
	protected	String		getLoadingWithConnectEx()
	{
		return (isAdded()) ? getResources().getString(R.string.AmusementPlacesConnectEx) : "";
	}

	@Override
	protected	String		getLoadingWithConnectTimeoutEx()
	{
		return (isAdded()) ? getResources().getString(R.string.AmusementPlacesConnectTimeoutEx) : "";
	}

	@Override
	protected	int			getReceptionistServiceImgId()
	{
		return -1;
	}

	//根据所传Bundle参数返回AmusementPlacesClient实体对象
	@Override
	protected	MerchantsClient initialMerchantClient(Bundle savedInstanceState)
	{
		AmusementPlacesClient amusementClient = null;

		// Saved state wins. Otherwise a name already set through setSpecAmusement is kept, and the
		// arguments are read only when that name is null or empty.
		if (savedInstanceState == null)
		{
			if ((specAmusement == null)	|| (specAmusement.length() <= 0) )
			{
				Bundle bundle = getArguments();

				if (bundle != null)
					specAmusement = bundle.getString("SpecAmusement");
			}
		}
		else
			specAmusement = savedInstanceState.getString("SpecAmusement");

		// With no non-empty name, no client is built and null is returned.
		if ((specAmusement != null) && (specAmusement.length() > 0))
			amusementClient = new AmusementPlacesClient(specAmusement);

		return amusementClient;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case returnRequestCode: //接收AmusementPlaceDetailPage返回信息
			// returnListener is held only in this field and is not written to saved state, so
			// after recreation it must be set again before results can reach it.
			if (returnListener != null)
				returnListener.onReturn(resultCode);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only a non-null name is stored, under the same key that initialMerchantClient reads
		// back.
		if ((outState != null) && (specAmusement != null))
			outState.putString("SpecAmusement", specAmusement);
	}

	@Override
	protected	void		onShowMerchantDetail(long	rowId)
	{
		Intent intent = new Intent(mContext, AmusementPlaceDetailPage.class);

		intent.putExtra("Id", rowId);
		intent.putExtra("SpecAmusement", specAmusement);

		startActivityForResult(intent, returnRequestCode);
	}

	public void setOnReturnListener(OnReturnListener listener)
	{
		returnListener = listener;
	}

	public void setSpecAmusement(String amusement)
	{
		specAmusement = amusement;
	}
}

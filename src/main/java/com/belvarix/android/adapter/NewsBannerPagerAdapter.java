/*
 * Builds and supplies the pages of a banner ViewPager. setDataSource inflates one image view per
 * BannerBean, starts its image load and attaches a click handler that opens a screen chosen by the
 * bean's type code, then swaps in the whole list at once. instantiateItem adds the prebuilt view
 * for a position and returns that view as the page key, so isViewFromObject is an identity check.
 * Page state is neither saved nor restored.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BannerBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

public class NewsBannerPagerAdapter extends PagerAdapter
{

	/**
	 * Starts empty, so getCount is 0 and the pager shows no pages until a list is set.
	 */
	private List<View>	mListLayouts	= new ArrayList<View>();
	/**
	 * Only stored and returned through its accessors; none of the pager methods here read it.
	 */
	private int			index;
	private Activity	activity;

	public NewsBannerPagerAdapter( Activity activity )
	{
		this.activity = activity;
	}

	@Override
	public void destroyItem( View container, int position, Object object )
	{
		final ViewPager pViewPager = ( ViewPager ) container;
		// Removes the page's own view (the key instantiateItem returned), which stays right even
		// after setDataSource replaced the list.
		pViewPager.removeView( ( View ) object );
	}

	@Override
	public int getCount()
	{
		return mListLayouts.size();
	}

	/**
	 * 创建指定位置的页面视图
	 */
	@Override
	public Object instantiateItem( View container, int position )
	{
		final ViewPager pViewPager = ( ViewPager ) container;
		// Adds at child index 0. A view can have only one parent, so a position's view must be
		// removed before it is added again.
		pViewPager.addView( mListLayouts.get( position ), 0 );
		return mListLayouts.get( position );
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		return ( view == object );
	}

	@Override
	public void restoreState( Parcelable state, ClassLoader loader )
	{
	}

	@Override
	public Parcelable saveState()
	{

		return null;
	}

	@Override
	public void startUpdate( View container )
	{
	}

	@Override
	public void finishUpdate( View container )
	{
	}

	public void setDataSource( List<BannerBean> infoList )
	{

		// Filled locally and assigned only at the end, so getCount never sees a half-built list.
		List<View> listLayouts = new ArrayList<View>();

		for( int i = 0 ; i < infoList.size() ; i++ )
		{

			final BannerBean bean = infoList.get( i );
			LayoutInflater layoutInflater = LayoutInflater.from( activity.getApplicationContext() );
			View view = layoutInflater.inflate( R.layout.adapter_news_banner, null );

			ImageView newsBannerIv = ( ImageView ) view.findViewById( R.id.image );

			newsBannerIv.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v )
				{

					// Each type code is compared separately. The strings differ, so at most one
					// branch runs, and a code outside "1" to "6" makes the click do nothing.
					if( bean.getTypes().equals( "6" ) )
					{
						ControllerManager.getInstance().startReportDetail( getActivity(), bean.getLinkURL() );
					}
					if( bean.getTypes().equals( "5" ) )
					{
						ControllerManager.getInstance().startWeb( getActivity(), null, bean.getLinkURL() );
					}
					if( bean.getTypes().equals( "4" ) )
					{
						ControllerManager.getInstance().startBookInfo( bean.getLinkURL(), getActivity() );
					}

					if( bean.getTypes().equals( "3" ) )
					{
						ControllerManager.getInstance().startCategoryDetail( getActivity(), bean.getLinkURL() );
					}

					if( bean.getTypes().equals( "2" ) )
					{
						// Only type "2" also passes a title, taken from the text_news string
						// resource.
						ControllerManager.getInstance().startNewsDetail( getActivity(), bean.getLinkURL(),
								getActivity().getString( R.string.text_news ) );
					}

					if( bean.getTypes().equals( "1" ) )
					{
						ControllerManager.getInstance().startNewsInfoList( getActivity(), bean.getLinkURL() );
					}
				}
			} );

			// Image loading starts for every banner while the list is built, not when its page is
			// first shown.
			GB_NetWorkUtils.loadImage( bean.getPath(), newsBannerIv, GB_ImageCacheType.GB_ImageCacheTypeAll );

			listLayouts.add( view );
		}
		mListLayouts = listLayouts;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex( int index )
	{
		this.index = index;
	}

	public List<View> getmListLayouts()
	{
		return mListLayouts;
	}

	/**
	 * Replaces the list directly, without the inflation and click wiring that setDataSource
	 * performs.
	 */
	public void setmListLayouts( List<View> mListLayouts )
	{
		this.mListLayouts = mListLayouts;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity( Activity activity )
	{
		this.activity = activity;
	}

}

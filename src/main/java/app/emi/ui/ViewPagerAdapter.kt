package app.emi.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The result screen's tabs: one fragment and title each, in the order they are added. */
class ViewPagerAdapter(fragmentManager: FragmentManager) :
	FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

	/**
	 * Both lists are written only by addFragment, so they stay the same length, and each position
	 * picks a fragment with its own title.
	 */
	private val fragments = mutableListOf<Fragment>()
	private val titles = mutableListOf<String>()

	fun addFragment(fragment: Fragment, title: String) {
		fragments.add(fragment)
		titles.add(title)
	}

	override fun getItem(position: Int): Fragment = fragments[position]

	override fun getCount(): Int = fragments.size

	override fun getPageTitle(position: Int): CharSequence = titles[position]
}

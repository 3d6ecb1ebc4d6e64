/*
 * Provides an abstract activity base that handles fragment navigation, edge-to-edge system bar
 * drawing, a status bar rule that depends on orientation, and a language override. goTo and backTo
 * move fragment classes through a single container. The Cancel and Finish classes are treated as
 * signals to close the activity, not as screens. Both paths share isNavigationBlocked, a 500 ms
 * debounce that drops a second navigation call made inside that window. attachBaseContext applies
 * the subclass language before onCreate runs; onCreate then sets the layout, installs the insets
 * listener and applies orientation, while onResume and onPause pair the ReadIDUI foreground
 * dispatcher calls.
 */
package com.pelmelin.core.activities

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.Cancel
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.LogUtils
import app.res.LayoutIds
import resources.TransitionAnimations
import app.support.ViewIds
import java.util.Locale

@Keep
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Main-looper handler used only to clear navigationBlocked once the debounce delay ends.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a navigation call from the last 500 ms holds the debounce; only
     * isNavigationBlocked sets or clears it.
     */
    private var navigationBlocked = false

    /**
     * Language tag for the override, where null keeps the context's own locale; it is read from
     * attachBaseContext, before onCreate, so it must not depend on anything onCreate sets up.
     */
    protected abstract fun getLanguage(): String?
    protected abstract fun shouldShowStatusBarInLandscapeMode(): Boolean

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        // This layout must hold the root view and fragment_container; configureEdgeToEdge looks up
        // root with !! and throws if it is missing.
        setContentView(LayoutIds.activity_content)

        configureEdgeToEdge()
        // Also re-run from onConfigurationChanged, so rotating re-applies the landscape status bar
        // rule.
        setupOrientation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupOrientation()
    }

    /**
     * A root fragment is added with no back stack entry and is tagged with its canonical name. Any
     * other fragment replaces the current one, gets a numbered name, and is pushed onto the back
     * stack with either a shared-element move transition or the slide animations. A null type, a
     * debounced call, a finishing activity or a failed construction does nothing.
     */
    protected fun goTo(type: Class<out Fragment>?, isRoot: Boolean, params: Bundle?, transitionSharedElement: View? = null)
    {
        // The null check short-circuits first; after that, isNavigationBlocked arms the 500 ms
        // block as a side effect, even if the activity then turns out to be finishing.
        if (null == type || isNavigationBlocked() || isDestroyed || isFinishing) {
            return
        }

        // Cancel and Finish are compared by class identity and never instantiated.
        if (type == Cancel::class.java) {
            cancel()
            return
        }

        if (type == Finish::class.java) {
            // Finish reports RESULT_OK and closes with the forward animation, whereas Cancel
            // leaves the default cancelled result.
            setResult(Activity.RESULT_OK)
            finish(true)
            return
        }

        // getFragment logs a construction failure, and the navigation is then dropped without
        // further notice.
        val fragment = getFragment(type, params) ?: return

        supportFragmentManager.beginTransaction().run {
            if (isRoot) {
                // A root fragment is added on top of the container's contents and is outside the
                // back stack, so backTo cannot pop it.
                add(ViewIds.fragment_container, fragment, type.canonicalName)
            } else {
                // addSharedElement pairs this view's transitionName with the view named
                // transition_name_image in the new fragment, so the view needs a transitionName.
                if (transitionSharedElement != null && transitionSharedElement.transitionName != null) {
                    fragment.sharedElementEnterTransition = TransitionInflater.from(this@BaseActivity)
                        .inflateTransition(android.R.transition.move)
                    addSharedElement(transitionSharedElement, "transition_name_image")
                } else {
                    setCustomAnimations(
                        TransitionAnimations.enter,
                        TransitionAnimations.exit,
                        TransitionAnimations.enterBack,
                        TransitionAnimations.exitBack
                    )
                }

                // The name is computed before addToBackStack, so the count covers only earlier
                // entries; the same string serves as both entry name and fragment tag, which
                // backTo needs to find each entry's fragment.
                val name = createNameForFragment(supportFragmentManager, type)
                addToBackStack(name)
                replace(ViewIds.fragment_container, fragment, name)
            }
            // commit is asynchronous, so the new fragment reaches supportFragmentManager.fragments
            // only after the main loop runs the transaction.
            setReorderingAllowed(true)
            commit()
        }
    }

    /**
     * Builds a name from the canonical class name plus the number of existing entries whose names
     * start with it. For example, with ScanFragment0 and ScanFragment1 on the stack, the next
     * entry is ScanFragment2. The match is by prefix, so entries of a class whose name begins with
     * this one's also raise the count. Returns null for classes that have no canonical name.
     */
    private fun createNameForFragment(fragmentManager: FragmentManager, clazz: Class<out Fragment>): String? {

        val raw = clazz.canonicalName
        var count = 0

        for (i in 0 until fragmentManager.backStackEntryCount) {
            val fragmentName = fragmentManager.getBackStackEntryAt(i).name

            if (null != fragmentName && null != raw) {
                if (fragmentName.startsWith(raw)) {
                    count++
                }
            }
        }

        return raw?.let { "$it$count" }
    }

    /**
     * Pushes onto the back stack using the default slide animations.
     */
    fun nextTo(type: Class<out Fragment>?, params: Bundle?) {
        goTo(type, false, params)
    }

    /**
     * Uses a shared-element move from the given view, and falls back to the slide animations when
     * that view has no transitionName.
     */
    fun nextTo(type: Class<out Fragment>?, params: Bundle?, transitionSharedElement: View) {
        goTo(type, false, params, transitionSharedElement)
    }

    /**
     * Pops entries from the top until it reaches one whose fragment has the requested class and is
     * not the fragment on screen, which leaves that fragment visible; if no entry matches, every
     * entry is popped. Unlike goTo, Cancel and Finish are handled here before the debounce check.
     */
    fun backTo(type: Class<out Fragment>?) {
        if (null == type || isDestroyed || isFinishing) {
            return
        }

        if (type == Cancel::class.java) {
            cancel()
            return
        }

        if (type == Finish::class.java) {
            setResult(Activity.RESULT_OK)
            finish(true)
            return
        }

        if (isNavigationBlocked()) {
            return
        } else if (supportFragmentManager.backStackEntryCount <= 0) {
            cancel()
            return
        }

        val fragments = supportFragmentManager.fragments
        // The last fragment in the manager's list is taken as the one on screen; last() throws if
        // that list is empty.
        val currentFragment = fragments.last() as Fragment

        // Walks from newest to oldest. For example, with stack A0, A1 and A1 showing, a target of
        // A pops A1 inclusively and then stops at A0. popBackStack is asynchronous, so later
        // iterations still read the stack as it was before these pops.
        for (i in supportFragmentManager.backStackEntryCount - 1 downTo 0) {
            val backEntry: FragmentManager.BackStackEntry =
                supportFragmentManager.getBackStackEntryAt(i)
            val name = backEntry.name
            // This lookup works because goTo uses the entry name as the tag; an entry without a
            // matching fragment is popped with no class check.
            val entryFragment = supportFragmentManager.findFragmentByTag(name)

            if (entryFragment != null) {
                if (entryFragment.javaClass == type && entryFragment !== currentFragment) {
                    return
                }
                // A fragment whose state is already saved is skipped rather than popped, and the
                // loop moves on to older entries.
                if (entryFragment.isStateSaved) {
                    continue
                }
            }
            supportFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Creates the fragment through its public no-argument constructor and attaches params as its
     * arguments; returns null for a null type or when construction throws.
     */
    private fun getFragment(type: Class<out Fragment>?, params: Bundle?): Fragment? {
        return type ?.let {
            try {
                val fragment = type.getConstructor().newInstance()
                fragment.arguments = params

                return fragment
            } catch (ex: Exception) {
                LogUtils.e("BaseActivity", "getFragment: ${ex.message}")
            }

            return null
        }?: run {
            return null
        }
    }

    /**
     * Every close path in this class ends here, including the overridden finish() and cancel, so
     * an override in a subclass intercepts all of them.
     */
    protected open fun finish(withAnimation: Boolean) {
        LogUtils.i("BaseActivity", "Finish")

        super.finish()

        if (withAnimation)
        {
            if (Build.VERSION.SDK_INT >= 34) {
                // API 34 and later use the per-activity close transition; older levels fall back
                // to the deprecated pending-transition call made right after finishing.
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, TransitionAnimations.enter, TransitionAnimations.exit)
            } else {
                // Required for SDK level 33 and below
                @Suppress("DEPRECATION")
                overridePendingTransition(TransitionAnimations.enter, TransitionAnimations.exit)
            }
        }
    }

    /**
     * No result is set, so the caller gets the default cancelled result; finish(false) applies no
     * animation, which makes the back animations below the only transition override.
     */
    protected fun cancel() {
        LogUtils.i("BaseActivity", "Cancel")

        finish(false)

        if (Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, TransitionAnimations.enterBack, TransitionAnimations.exitBack)
        } else {
            // Required for SDK level 33 and below
            @Suppress("DEPRECATION")
            overridePendingTransition(TransitionAnimations.enterBack, TransitionAnimations.exitBack)
        }
    }

    /**
     * Sends framework and external finish() calls through finish(Boolean) with no animation.
     */
    override fun finish() {
        finish(false)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Swaps in a context whose configuration carries the getLanguage locale, so this activity's
     * resources resolve in that language; with no override, the original context is kept.
     */
    override fun attachBaseContext(context: Context) {
        var newContext = context
        val conf = setLocale(context, null)

        if (conf != null) {
            newContext = context.createConfigurationContext(conf) ?: newContext
        }

        super.attachBaseContext(newContext);
    }

    /**
     * Subclasses return their own UIResources to change the colours and bar lightness read in
     * configureEdgeToEdge.
     */
    protected open fun getUIResources(): UIResources {
        return UIResources()
    }

    /**
     * Lets content draw behind the system bars, then covers the bar areas with the layout's own
     * coloured views, sized from the window insets.
     */
    private fun configureEdgeToEdge() {
        val resources = getUIResources()
        
        val backgroundColor = resources.get(this, UIResources.ReadIDColor.BACKGROUND_COLOR)
        val lightStatusBar = resources.get(this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR)
        val lightNavigationBar = resources.get(this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR)
        val statusBarColor = resources.get(this, UIResources.ReadIDColor.OS_STATUS_BAR_COLOR)
        val navigationBarColor = resources.get(this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_COLOR)
        val navigationBarDividerColor = resources.get(this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_DIVIDER_COLOR)

        window.decorView.setBackgroundColor(backgroundColor)

        // A light bar gets the same colour for both the light and dark system themes, so its
        // colour depends only on the resources.
        val style = if (!lightStatusBar) {
            SystemBarStyle.dark(statusBarColor)
        } else {
            SystemBarStyle.light(statusBarColor, statusBarColor)
        }

        val navStyle = if (!lightNavigationBar) {
            SystemBarStyle.dark(navigationBarColor)
        } else {
            SystemBarStyle.light(navigationBarColor, navigationBarColor)
        }

        enableEdgeToEdge(style, navStyle)

        val root = findViewById<View>(ViewIds.root)!!
        // Runs on every insets change, including rotation and the keyboard showing or hiding, and
        // picks again which navigation bar view to show.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

            // Get the insets controller to set status bar appearance
            val insetsController = WindowCompat.getInsetsController(window, v)
            
            // Set status bar appearance based on lightStatusBar
            insetsController.isAppearanceLightStatusBars = lightStatusBar
            
            // Set navigation bar appearance based on lightNavigationBar
            insetsController.isAppearanceLightNavigationBars = lightNavigationBar
            
            // The navigation bar view is chosen by where the inset sits. A bottom inset with the
            // keyboard hidden uses the bottom view. A side inset that differs from the total
            // system bar inset on that side uses that side's view. For example, a bottom inset of
            // 48 with an IME inset of 0 picks navigation_bar; any views not chosen are hidden.
            var navigationBar : View?
            var navigationBarDivider : View?

            if (navigationBarsInsets.bottom > 0 && imeInsets.bottom == 0) {
                navigationBar = v.findViewById<View>(ViewIds.navigation_bar)
                navigationBarDivider = v.findViewById<View>(ViewIds.navigation_bar_divider)
                
                v.findViewById<View>(ViewIds.navigation_bar_left)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_left_divider)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right_divider)?.visibility = View.GONE
            } else if (navigationBarsInsets.right > 0 && navigationBarsInsets.right != systemBarsInsets.right) {
                navigationBar = v.findViewById<View>(ViewIds.navigation_bar_right)
                navigationBarDivider = v.findViewById<View>(ViewIds.navigation_bar_right_divider)
                
                v.findViewById<View>(ViewIds.navigation_bar)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_divider)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_left)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_left_divider)?.visibility = View.GONE
            } else if (navigationBarsInsets.left > 0 && navigationBarsInsets.left != systemBarsInsets.left) {
                navigationBar = v.findViewById<View>(ViewIds.navigation_bar_left)
                navigationBarDivider = v.findViewById<View>(ViewIds.navigation_bar_left_divider)
                
                v.findViewById<View>(ViewIds.navigation_bar)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_divider)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right_divider)?.visibility = View.GONE
            } else {
                // This covers, for example, a bottom navigation bar while the keyboard is open;
                // all six views are hidden.
                navigationBar = null
                navigationBarDivider = null
                
                v.findViewById<View>(ViewIds.navigation_bar)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_divider)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_left)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_left_divider)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right)?.visibility = View.GONE
                v.findViewById<View>(ViewIds.navigation_bar_right_divider)?.visibility = View.GONE
            }

            v.findViewById<View>(ViewIds.status_bar)?.let {
                // Resized on every pass, so the view shrinks to 0 height when setupOrientation
                // hides the status bar and its inset drops to zero.
                it.layoutParams.height = statusBarsInsets.top
                it.setBackgroundColor(statusBarColor)
            }

            navigationBar?.let {
                it.visibility = View.VISIBLE
                it.setBackgroundColor(navigationBarColor)
                
                // These checks match the selection above, so only the dimension facing the screen
                // edge changes; for example, a bottom bar gets height =
                // navigationBarsInsets.bottom.
                if (navigationBarsInsets.bottom > 0) {
                    it.layoutParams.height = navigationBarsInsets.bottom
                } else if (navigationBarsInsets.right > 0 && navigationBarsInsets.right != systemBarsInsets.right) {
                    it.layoutParams.width = navigationBarsInsets.right
                } else if (navigationBarsInsets.left > 0 && navigationBarsInsets.left != systemBarsInsets.left) {
                    it.layoutParams.width = navigationBarsInsets.left
                }
            }

            navigationBarDivider?.let {
                it.visibility = View.VISIBLE
                it.setBackgroundColor(navigationBarDividerColor)
            }
            
            // Setting the window's navigation bar divider colour requires API 28.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                window.navigationBarDividerColor = navigationBarDividerColor
            }

            // Top padding is not set because the status_bar view's height carries the top inset;
            // bottom padding follows only the keyboard height.
            v.updatePadding(
                left = systemBarsInsets.left,
                right = systemBarsInsets.right,
                bottom = imeInsets.bottom  // Respect IME height
            )

            // The size changes above edit layoutParams directly, which does not schedule a layout
            // by itself.
            v.requestLayout()
            // Returning CONSUMED stops these insets from being passed on to the root's children.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * The decor is set not to fit system windows in both branches, matching the edge-to-edge
     * setup; only the visibility of the status bar differs.
     */
    private fun setupOrientation() {
        val config = resources.configuration

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && !shouldShowStatusBarInLandscapeMode()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).let { controller ->
                controller.hide(WindowInsetsCompat.Type.statusBars())
                // A swipe from the edge shows the status bar for a moment, drawn over the content.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * Builds a configuration carrying the getLanguage locale. When conf is null it copies the
     * context's configuration; otherwise it resets conf to the context's values. Returns null when
     * there is no override or the context has no configuration. It also calls Locale.setDefault,
     * which changes the default locale for the whole process.
     */
    private fun setLocale(context: Context?, conf: Configuration?): Configuration? {
        val language = getLanguage() ?: return null

        context?.resources?.configuration?.let {
            // forLanguageTag expects hyphens, so an underscore form such as pt_BR becomes pt-BR
            // first.
            val locale: Locale = Locale.forLanguageTag(language.replace("_", "-"))
            LogUtils.i("BaseActivity", "Overriding user set language with ${locale.displayLanguage}")
            Locale.setDefault(locale)
            var rConf: Configuration = conf ?: Configuration(it)

            rConf = if (conf == null) {
                rConf
            } else {
                rConf.setTo(it)
                rConf
            }

            rConf.setLocale(locale)
            return rConf
        }

        return null
    }

    override fun onResume() {
        super.onResume()
        // The dispatcher is enabled only while the activity is resumed; onPause disables it before
        // calling super, which keeps the two calls paired.
        ReadIDUI.enableForegroundDispatcher(this)
    }

    override fun onPause() {
        ReadIDUI.disableForegroundDispatcher(this)
        super.onPause()
    }

    /**
     * Checks and arms the debounce in one call. The first call returns false and blocks for 500
     * ms, and calls inside that window return true. For example, with calls at 0 ms and 300 ms,
     * the second is blocked, while a call at 600 ms passes and re-arms the block.
     */
    fun isNavigationBlocked(): Boolean {
        if (navigationBlocked) {
            return true
        }

        navigationBlocked = true

        // The flag is cleared by a runnable posted to the main looper rather than by comparing
        // timestamps.
        handler.postDelayed({
            navigationBlocked = false
        }, 500L)

        return false
    }
}

/*
 * A view group that centres each visible child inside its padding and switches between its content
 * and a progress indicator. setLoading creates the progress bar on first need and adds it as a
 * child. It then shows the bar while hiding every other child, or the reverse. The indicator's
 * margins come from layout attributes or from an InsetsHelper fed by fitSystemWindows, and they
 * are copied into the bar's layout params. The nested ViewLoadingCallback ties a loader task to
 * this view: load either delivers a ready result at once or shows loading until the task finishes,
 * then hides the bar and passes the result on.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import callbacks.TaskListener;
import common.BitUtils;
import app.util.Casts;
import core.Log;
import insets.InsetsHelper;
import lang.Nulls;
import loading.Loader;
import res.Styleable;

public class LoadingLayout extends TabOrderViewGroup<ViewGroup.MarginLayoutParams>
{
   private static final int[] styleAttrs = Styleable.LoadingLayout;
   
   /**
    * Created lazily by getOrCreatePbar and then kept as an ordinary child.
    */
   private View   progressBar   = null;
   /**
    * True while the progress bar is shown and every other child is gone.
    */
   private boolean loading      = false;
   /**
    * When set, the children other than the progress bar are measured even while hidden, so the
    * layout keeps the content's size during loading.
    */
   private boolean overlay      = false;
   // Bit 1: Initialisierung abgeschlossen, Bit 2: im Design-Modus als ladend anzeigen.
   private int     flags        = 0;
   /**
    * Theme resource for the progress bar; 0 selects the platform's default progress bar style.
    */
   private int     progressStyle   = 0;
   /**
    * Margins for the progress bar; they stay null until a nonzero margin or an insets helper needs
    * them.
    */
   private Rect    margins      = null;

   /**
    * Built from the insets attributes or by setInsetsResource; it fills the margins and is asked
    * to draw while loading.
    */
   private InsetsHelper insetsHelper = null; 
   
   /**
    * Listener that passes a finished task's result to a ResultCallback through the UI thread of
    * the activity that owns the attached view. A null result counts as failure: the error handler
    * may take over, and otherwise the activity is finished. The callback and the handler are
    * cleared when used, so each instance delivers at most once.
    */
   public static final class ViewLoadingCallback<ResultType> implements TaskListener<Loader.Task<?,?,ResultType,?>>
   {
      public interface ErrorHandler
      {
         /**
          * Return true when the failure was handled; false lets the activity be finished.
          */
         boolean onError(ViewLoadingCallback<?> sender);
      }

      private TaskListener.ResultCallback<? super ResultType>  callback;
      private View            anchorView;
      private ErrorHandler    errorHandler;
      /**
       * Passed to the task when its result is fetched; the one-argument constructor uses 1.
       */
      private final int       taskId;

      public ViewLoadingCallback(TaskListener.ResultCallback<? super ResultType> aCallback)
      {
         this(aCallback,1);
      }

      public ViewLoadingCallback(TaskListener.ResultCallback<? super ResultType> aCallback, int aTaskId)
      {
         this.callback = aCallback;
         this.taskId = aTaskId;
      }

      /**
       * The anchor is cleared first, so a repeated task finish finds no anchor and does nothing.
       * On a null result the success callback is dropped and the error handler is taken and
       * cleared before it decides; with no handler, activity.finish() runs. Otherwise the anchor,
       * when it is a LoadingLayout, leaves the loading state before delivery.
       */
      private void onResult(final Object result, Activity activity)
      {
         final LoadingLayout lyRoot = Casts.cast(anchorView,LoadingLayout.class);
         anchorView = null;

         if(result == null)
         {
            callback = null;
            final ErrorHandler errorHandler = this.errorHandler;
            this.errorHandler = null;

            if(errorHandler == null ||
                  !errorHandler.onError(this))
            {
               activity.finish();
            }
            return;
         }

         if(lyRoot != null)
         {
            lyRoot.setLoading(false);
         }

         @SuppressWarnings("unchecked")
         final ResultType typedResult = (ResultType)result;
         deliver(typedResult);
      }

      /**
       * The callback is taken and both fields are cleared before the call, so a second deliver
       * finds null and does nothing.
       */
      final void deliver(ResultType result)
      {
         final TaskListener.ResultCallback<? super ResultType> callback = this.callback;
         this.callback = null;
         this.errorHandler = null;

         if(callback != null)
         {
            callback.onResult(result);
         }
      }
      
      /**
       * Must happen before the task finishes, because onTaskFinished ignores the task while no
       * anchor is attached.
       */
      public final void attach(View target)
      {
         anchorView = target;
      }

      /**
       * Fetches the result here with the anchor's activity and the task id, then posts onResult
       * through runOnUiThread. If no activity is found, the result is not delivered.
       */
      @Override
      public final void onTaskFinished(Loader.Task<?,?,ResultType,?> task)
      {
         final View anchor = anchorView;
         if(anchor != null)
         {
            final Activity activity = ViewUtils.getActivity(anchor.getContext());
            if(activity != null)
            {
               final ResultType result = task.getResult(activity, taskId);
               final ViewLoadingCallback<ResultType> self = this;
               activity.runOnUiThread(() -> self.onResult(result, activity));
            }
         }
      }
      
      public final ViewLoadingCallback<ResultType> withErrorHandler(ErrorHandler eHandler)
      {
         this.errorHandler = eHandler;
         return this;
      }
   }

   /**
    * readAttributes ends with finishInit(LoadingLayout.class), so onInitialized runs here only for
    * a plain LoadingLayout.
    */
   public LoadingLayout(Context context)
   {
      super(context);
      readAttributes(readStyledArrayNoSet(context,styleAttrs));
   }

   /**
    * Reads only the attributes that are present. The margins stay null unless they are given, so a
    * side without its own value can fall back to the general margin. The typed array is recycled
    * in finally even if reading throws.
    */
   private final void readAttributes(TypedArray attrs)
   {
      Integer lm = null;
      Integer tm = null;
      Integer rm = null;
      Integer bm = null;
      Integer margin = null;
      boolean loadInsetsHelper = true;
      
      if(attrs != null)
      {
         try
         {
            final int count = attrs.getIndexCount();
            for(int i = 0; i<count; i++)
            {
               final int index = attrs.getIndex(i);
               if(index == Styleable.LoadingLayout_overlay)
               {
                  overlay = attrs.getBoolean(index, overlay);
               }
               else
               if(index == Styleable.LoadingLayout_progressStyle)
               {
                  progressStyle = attrs.getResourceId(index, progressStyle);
               }
               else
               if(index == Styleable.LoadingLayout_margin)
               {
                  margin = attrs.getDimensionPixelSize(index, Nulls.orDefault(margin, 0));
               }
               else
               if(index == Styleable.LoadingLayout_marginLeft)
               {
                  lm = attrs.getDimensionPixelSize(index, Nulls.orDefault(lm, 0));
               }
               else
               if(index == Styleable.LoadingLayout_marginTop)
               {
                  tm = attrs.getDimensionPixelSize(index, Nulls.orDefault(tm, 0));
               }
               else
               if(index == Styleable.LoadingLayout_marginRight)
               {
                  rm = attrs.getDimensionPixelSize(index, Nulls.orDefault(rm, 0));
               }
               else
               if(index == Styleable.LoadingLayout_marginBottom)
               {
                  bm = attrs.getDimensionPixelSize(index, Nulls.orDefault(bm, 0));
               }
               else
               if(index == Styleable.LoadingLayout_isLoading)
               {
                  // Only honoured in edit mode; bit 2 is acted on later in onInitialized.
                  if(isInEditMode() && attrs.getBoolean(index, BitUtils.isSet(flags, 2)))
                  {
                     flags |= 2;
                  }
               }
               else
               if(index == Styleable.LoadingLayout_insets ||
                  index == Styleable.LoadingLayout_insetsRes)
               {
                  // A single fromAttributes call handles both insets attributes, so the second of
                  // them is skipped.
                  if(loadInsetsHelper)
                  {
                     loadInsetsHelper = false;
                     insetsHelper = InsetsHelper.fromAttributes(this,attrs,Styleable.LoadingLayout_insets,Styleable.LoadingLayout_insetsRes);
                  }
               }
               else
               {
                  if(Log.enabled)
                  {
                     Log.debug(this, "Unhandled Index: " + index);
                  }
               }
            }
         }
         finally
         {
            attrs.recycle();
         }
      }
      
      // Example: margin 8 and marginTop 4 give left 8, top 4, right 8 and bottom 8. runLayout is
      // false because the view is still being constructed.
      if(margin != null || lm != null ||  tm != null || rm != null || bm != null)
      {
         margin = Nulls.orDefault(margin, 0);
         
         setProgressMargins(
               Nulls.orDefault(lm,margin),
               Nulls.orDefault(tm,margin),
               Nulls.orDefault(rm,margin),
               Nulls.orDefault(bm,margin),
               false);
      }
      
      // Runs after the attribute margins so that an insets helper fills the same rect.
      loadMargins();
      finishInit(LoadingLayout.class);
   }

   private final void loadMargins()
   {
      // With an insets helper, the margins rect is created if needed and passed to the helper to
      // fill.
      if(insetsHelper != null)
      {
         if(margins == null)
         {
            margins = new Rect(0,0,0,0);
         }
         insetsHelper.getMargins(margins, this);
      }
   }

   /**
    * Copies the margins onto the progress bar's params only when a side differs, so unchanged
    * margins never request a layout. With runLayout false, the relayout is left to the caller.
    */
   private final void applyMargins(boolean runLayout)
   {
      if(progressBar != null)
      {
         final Rect margins = this.margins;
         if(margins != null)
         {
            final MarginLayoutParams layoutParams = Casts.cast(progressBar.getLayoutParams(),MarginLayoutParams.class);
            if(layoutParams != null)
            {
               if(layoutParams.leftMargin   != margins.left   ||
                  layoutParams.topMargin    != margins.top    ||
                  layoutParams.rightMargin  != margins.right  ||
                  layoutParams.bottomMargin != margins.bottom)
                  
               {
                  layoutParams.setMargins(
                     margins.left,
                     margins.top,
                     margins.right,
                     margins.bottom);
                  
                  if(runLayout)
                  {
                     requestLayout();
                  }
               }
            }
         }
      }
   }

   private final void setChildVisibility(View child)
   {
      if(child != null)
      {
         // The progress bar is visible exactly while loading, and every other child exactly while
         // not loading.
         ViewUtils.setVisibility(child, (child == progressBar ? loading : !loading) ? View.VISIBLE : View.GONE);
      }
   }
   
   @Override
   protected final boolean isValidLayoutParams(android.view.ViewGroup.LayoutParams p)
   {
      return true;
   }

   @Override
   protected final MarginLayoutParams createDefaultLayoutParams()
   {
      return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   @Override
   public final void addView(View child, int index, android.view.ViewGroup.LayoutParams params)
   {
      // Each added child immediately gets the visibility for the current state, and that includes
      // the progress bar added by getOrCreatePbar.
      super.addView(child, index, params);
      setChildVisibility(child);
   }

   @Override
   protected final MarginLayoutParams createLayoutParams(AttributeSet attrs)
   {
      return new MarginLayoutParams(getContext(),attrs);
   }

   @Override
   protected final MarginLayoutParams createLayoutParamsFrom(android.view.ViewGroup.LayoutParams p)
   {
      // Margins are kept when copying MarginLayoutParams; other params start with zero margins.
      return (p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams)p) : new MarginLayoutParams(p));
   }

   /**
    * Overridable. Without a style attribute the platform's default progress bar style is used;
    * otherwise the style resource wraps the context as a theme.
    */
   protected View createProgressBar()
   {
      if(progressStyle == 0)
      {
         return new ProgressBar(getContext(),null,android.R.attr.progressBarStyle);
      }
      return new ProgressBar(new ContextThemeWrapper(getContext(), progressStyle));
   }

   @Override
   protected final void dispatchDraw(Canvas canvas)
   {
      super.dispatchDraw(canvas);

      // The insets decoration is drawn over the children only while loading.
      if(loading)
      {
         InsetsHelper.draw(insetsHelper, canvas, this, null);
      }
   }
   
   /**
    * Runs onInitialized at most once, and only when called with the runtime class. A subclass has
    * to call finishInit with its own class at the end of its constructor, because the call from
    * this class does nothing for it. Bit 1 of flags blocks a second run.
    */
   protected final void finishInit(Class<? extends LoadingLayout> clazz)
   {
      if(clazz.equals(this.getClass()))
      {
         if(!BitUtils.isSet(flags, 1))
         {
            flags |= 1;
            onInitialized();
         }
      }
   }
   
   @Override
   protected final boolean fitSystemWindows(Rect insets)
   {
      // Without an insets helper, the superclass handles the insets. Otherwise the helper updates
      // the margins from the insets and the progress bar is relaid out with them. The helper's
      // FitResult then decides whether the superclass also sees the insets and what is returned.
      InsetsHelper.FitResult fswResult;
      
      if(insetsHelper == null)
      {
         fswResult = InsetsHelper.FitResult.fswReturnSuperOfOwner;
      }
      else
      {
         if(margins == null)
         {
            margins = new Rect(0,0,0,0);
         }
         
         fswResult = insetsHelper.fitSystemWindows(margins,insets);
         applyMargins(true);
      }
      
      switch(fswResult)
      {
         case fswReturnSuperOfOwner:
            return super.fitSystemWindows(insets);
           
         case fswReturnFalseAndCallSuperOfOwner:
            super.fitSystemWindows(insets);
            return false;
            
         default:
            return false;
      }
   }

   protected void onInitialized()
   {
      // Im Design-Modus den Lade-Zustand setzen, falls per Attribut angefordert.
      if(BitUtils.isSet(flags, 2))
      {
         if(isInEditMode())
         {
            setLoading(true);
         }
      }
   }
   
   /**
    * Adding the bar through addView sets its visibility for the current state. setLoading(true)
    * calls this before it flips the flag, so the new bar starts GONE and the visibility loop then
    * shows it.
    */
   protected final View getOrCreatePbar()
   {
      if(progressBar == null)
      {
         progressBar = createProgressBar();
         final MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         final Rect margins = this.margins;
         if(margins != null)
         {
            layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
         }
         addView(progressBar,layoutParams);
      }
      return progressBar;
   }
   
   /**
    * A result that is already available is delivered synchronously and the indicator is never
    * shown. Otherwise the indicator shows, and the callback is attached before it is registered,
    * because onTaskFinished ignores a callback that has no anchor.
    */
   public final <ResultData> void load(Loader.Task<?,?,ResultData,?> task, ViewLoadingCallback<ResultData> callback)
   {
      final ResultData result = task.getResultIfReady();
      if(result != null)
      {
         setLoading(false);
         callback.deliver(result);
         return;
      }

      setLoading(true);
      callback.attach(this);
      task.addListener(callback);
   }

   /**
    * The first call builds the helper and loads its margins; later calls only change the resource.
    * In both cases the margins are then pushed to the progress bar if it exists.
    */
   public final void setInsetsResource(int resId, boolean runLayout)
   {
      if(insetsHelper == null)
      {
         insetsHelper = new InsetsHelper();
         insetsHelper.init(resId,isInEditMode());
         
         loadMargins();
      }
      else
      {
         insetsHelper.setResource(resId);
      }
      
      applyMargins(runLayout);
   }
   
   /**
    * On a layout without margins, all-zero values leave margins null and create no rect. When
    * margins exist, the rect is updated in place. Any insets registered with the helper are then
    * unregistered and registered again.
    */
   public final void setProgressMargins(int left, int top, int right, int bottom, boolean runLayout)
   {
      final Rect margins = this.margins;
      if(margins == null)
      {
         if(left   != 0 ||
            top    != 0 ||
            right  != 0 ||
            bottom != 0)
         {
            this.margins = new Rect(left,top,right,bottom);
         }
      }
      else
      {
         margins.set(left,top,right,bottom);
         final Rect registeredInsets = insetsHelper == null ? null : insetsHelper.getRegisteredInsets();
         if(registeredInsets != null)
         {
            insetsHelper.registerInsets(this,null);
            insetsHelper.registerInsets(this,registeredInsets);
         }
      }
      
      applyMargins(runLayout);
   }

   /**
    * Centres each visible child in the padded content area, shifted by its margins. Example: width
    * 100, padding 10 on each side, left margin 4, right margin 0, child width 40. The content
    * width is 80, and x = 10 + 4 + (80 - 4 - 0 - 40) / 2 = 32.
    */
   @Override
   protected final void onLayout(boolean changed, int l, int t, int r, int b)
   {
      int contentLeft = getPaddingLeft();
      int contentTop  = getPaddingTop();
      int contentWidth = getMeasuredWidth()  - getPaddingRight();
      int contentHeight = getMeasuredHeight() - getPaddingBottom();
      // Clamped so that padding larger than the view gives a size of 0 rather than a negative one.
      contentWidth = Math.max(contentWidth-contentLeft,0);
      contentHeight = Math.max(contentHeight-contentTop,0);
      
      final int visibleChildren = getChildCount();

      for(int i = 0; i<visibleChildren; i++)
      {
         final View child = getChildAt(i);
         if(isVisible(child))
         {
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight= child.getMeasuredHeight();

            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            
            final MarginLayoutParams layoutParams = Casts.cast(child.getLayoutParams(),MarginLayoutParams.class);
            if(layoutParams != null)
            {
               left = layoutParams.leftMargin;
               right = layoutParams.rightMargin;
               top = layoutParams.topMargin;
               bottom = layoutParams.bottomMargin;
            }

            int xOffset = contentLeft + left + (contentWidth - left - right - measuredWidth) / 2;
            int yOffset = contentTop  + top  + (contentHeight- top  - bottom- measuredHeight) / 2;
            
            child.layout(xOffset, yOffset,xOffset+measuredWidth,yOffset+measuredHeight);
         }
      }
   }
   
   /**
    * Measures each counted child with the spec reduced by its margins, and keeps the largest
    * measured size plus margins. Without overlay only the visible children count. With overlay
    * every child except the progress bar counts whether visible or not, and then the visible bar
    * is measured within that content size.
    */
   @Override
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      int widthSpec  = adjustOwnWidthSpec(widthMeasureSpec);
      int heightSpec = adjustOwnHeightSpec(heightMeasureSpec);

      int modeWidth  = MeasureSpec.getMode(widthSpec);
      int modeHeight = MeasureSpec.getMode(heightSpec);
      
      int count = getChildCount();
      int maxWidth = 0;
      int maxHeight= 0;
      
      for(int i = 0; i<count; i++)
      {
         final View child = getChildAt(i);
         if(child != null)
         {
            // && binds before ||, so this reads as (overlay and not the bar) or (no overlay and
            // visible).
            if(overlay && child != progressBar || !overlay && isVisible(child))
            {
               int cmodeWidth  = modeWidth;
               int cmodeHeight = modeHeight;
               int cwidthSpec  = widthSpec;
               int cheightSpec = heightSpec;
               int width = 0;
               int height= 0;
               
               final MarginLayoutParams layoutParams = Casts.cast(child.getLayoutParams(),MarginLayoutParams.class);
               if(layoutParams != null)
               {
                  width  = getHorizontalMargins(layoutParams);
                  height = getVerticalMargins(layoutParams);

                  if(width != 0)
                  {
                     cwidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0,MeasureSpec.getSize(cwidthSpec)-width), cmodeWidth);
                  }

                  if(height != 0)
                  {
                     cheightSpec = MeasureSpec.makeMeasureSpec(Math.max(0,MeasureSpec.getSize(cheightSpec)-height), cmodeHeight);
                  }
               }
   
               measureChildWithoutPadding(child, cwidthSpec, cheightSpec);
   
               maxWidth  = Math.max(maxWidth, child.getMeasuredWidth() + width);
               maxHeight = Math.max(maxHeight,child.getMeasuredHeight() + height);
            }
         }
      }

      if(overlay && isVisible(progressBar))
      {
         final MarginLayoutParams layoutParams = Casts.cast(progressBar.getLayoutParams(),MarginLayoutParams.class);
         int width  = 0;
         int height = 0;
         
         if(layoutParams != null)
         {
            width  = getHorizontalMargins(layoutParams);
            height = getVerticalMargins(layoutParams);
         }
         
         // The bar is limited only when the content has a size. Example: content 200 wide under an
         // AT_MOST 300 spec, with bar margins of 20, gives the bar AT_MOST 180. An UNSPECIFIED
         // mode becomes an AT_MOST bound at the content size.
         if(maxWidth > 0 && maxHeight > 0)
         {
            if(   modeWidth  == MeasureSpec.AT_MOST ||
                  modeWidth  == MeasureSpec.EXACTLY)
            {
               widthSpec  = MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(MeasureSpec.getSize(widthSpec), maxWidth) - width),modeWidth);
            }
            else
            {
               widthSpec  = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth - width),MeasureSpec.AT_MOST);
            }
            
            if( modeHeight == MeasureSpec.AT_MOST ||
                modeHeight == MeasureSpec.EXACTLY)
            {
               heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0,Math.min(MeasureSpec.getSize(heightSpec), maxHeight) - height),modeHeight);
            }
            else
            {
               heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0,maxHeight - height),MeasureSpec.AT_MOST);
            }
         }
         
         measureChildWithoutPadding(progressBar, widthSpec, heightSpec);
         
         maxWidth = Math.max(maxWidth, progressBar.getMeasuredWidth() + width);
         maxHeight = Math.max(maxHeight, progressBar.getMeasuredHeight()+ height);
      }
      
      // Auf jeden Fall das Padding dazu addieren.
      maxWidth = maxWidth + getHorizontalPadding(this);
      maxHeight = maxHeight + getVerticalPadding(this);

      setMeasuredDimensionWithMin(widthMeasureSpec, maxWidth, heightMeasureSpec, maxHeight);
   }
   
   /**
    * Does nothing when the state does not change. Otherwise every child's visibility is
    * recomputed, then a layout is requested because the measured size depends on which children
    * are visible.
    */
   public final void setLoading(boolean loading)
   {
      if(this.loading != loading)
      {
         if(loading)
         {
            getOrCreatePbar();
         }
         this.loading = loading;

         final int childCount = getChildCount();
         for(int i=  0; i<childCount; i++)
         {
            setChildVisibility(getChildAt(i));
         }
         
         requestLayout();
      }
   }
}

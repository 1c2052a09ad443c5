// Stand-in for the page-transformer builder of the detail pagers' coverflow library: sets a ViewPager.PageTransformer that scales, shifts and fades the pages beside the current one; a value of 0 leaves that effect out.
package carousel.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TransformerBuilder {

    public static class TransformerOptions {
        private ViewPager viewPager;
        private float minScale;
        private float pageOffset;
        private float minAlpha;

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public void setMinScale(float minScale) {
            this.minScale = minScale;
        }

        public void setPageOffset(float pageOffset) {
            this.pageOffset = pageOffset;
        }

        public void setMinAlpha(float minAlpha) {
            this.minAlpha = minAlpha;
        }

        public void apply() {
            if (viewPager == null)
                return;
            final float scale = minScale, offset = pageOffset, alpha = minAlpha;
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the current page and +-1 for its neighbours
                    float distance = Math.min(Math.abs(position), 1f);
                    if (scale != 0f) {
                        float s = 1f - distance * scale;
                        page.setScaleX(s);
                        page.setScaleY(s);
                    }
                    if (offset != 0f)
                        page.setTranslationX(-position * offset);
                    if (alpha != 0f)
                        page.setAlpha(1f - distance * (1f - alpha));
                }
            });
        }
    }
}

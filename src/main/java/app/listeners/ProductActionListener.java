/*
 * Handles taps on product and category views of ProductsActivity; the action code decides what
 * data holds and what happens. Actions 0 and 1 expect a Product in data and open an info dialog.
 * Action 0 shows the category and description, and action 1 shows ingredients, nutrition per 100 g
 * and allergens. Any other action expects a category string, stores it as the selected category
 * and redraws the categories and the product grid.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.model.OrderModels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProductActionListener implements View.OnClickListener {
   public final int action;
   public final ProductsActivity activity;
   public final Object data;

   public ProductActionListener(ProductsActivity activity, Object data, int action) {
      this.action = action;
      this.activity = activity;
      this.data = data;
   }

   @Override
   public final void onClick(final View view) {

      Object data = this.data;
      ProductsActivity activity = this.activity;
      switch (action) {
         case 0:
            OrderModels.Product product = (OrderModels.Product)data;
            // A null category, or a description that is null or only whitespace, is replaced by a
            // fixed fallback text.
            activity.showInfoDialog(product.name, "دسته‌بندی: " + (product.category != null ? product.category : "محصول تازه") + "\n\n" + ((product.description != null && !product.description.trim().isEmpty()) ? product.description : "تازه و خوشمزه، آماده برای کافهٔ شما."));
            break;
         case 1:
            product = (OrderModels.Product)data;
            List ingredients;
            if (product.recipeIngredients == null || product.recipeIngredients.isEmpty()) {
               ingredients = null;
            } else {
               // trimmed, non-blank, without duplicates
               ArrayList uniqueIngredients = new ArrayList();
               Iterator iterator = product.recipeIngredients.iterator();

               while(iterator.hasNext()) {
                  String ingredient = (String)iterator.next();
                  // Trimmed values are compared, so [" milk", "milk ", "", null, "sugar"] yields
                  // [milk, sugar], shown as "milk · sugar".
                  if (ingredient != null && !ingredient.trim().isEmpty() && !uniqueIngredients.contains(ingredient.trim())) {
                     uniqueIngredients.add(ingredient.trim());
                  }
               }

               // A list holding only blank or null entries ends up like a missing list and shows
               // the not-recorded text.
               if (uniqueIngredients.isEmpty()) {
                  ingredients = null;
               } else {
                  ingredients = uniqueIngredients;
               }
            }

            StringBuilder ingredientsText = new StringBuilder("مواد اولیه\n");
            String ingredientsLine;
            if (ingredients == null) {
               ingredientsLine = "ثبت نشده";
            } else {
               ingredientsLine = TextUtils.join(" · ", ingredients);
            }

            ArrayList nutrition = new ArrayList();
            StringBuilder body = ingredientsText.append(ingredientsLine).append("\n\nمقادیر تقریبی در ۱۰۰ گرم\n");
            // Each nutrient appears only when its value is non-null, in the fixed order calories,
            // sugar, fat, protein; if none is set, a single not-recorded line is shown.
            if (product.caloriesPer100g != null) {
               nutrition.add("کالری " + product.caloriesPer100g + " کیلوکالری");
            }

            if (product.sugarGramsPer100g != null) {
               nutrition.add("قند " + product.sugarGramsPer100g + " گرم");
            }

            if (product.fatGramsPer100g != null) {
               nutrition.add("چربی " + product.fatGramsPer100g + " گرم");
            }

            if (product.proteinGramsPer100g != null) {
               nutrition.add("پروتئین " + product.proteinGramsPer100g + " گرم");
            }

            String nutritionLine;
            if (nutrition.isEmpty()) {
               nutritionLine = "اطلاعات تغذیه‌ای ثبت نشده";
            } else {
               nutritionLine = TextUtils.join(" · ", nutrition);
            }

            activity.showInfoDialog("اطلاعات تغذیه‌ای " + product.name, body.append(nutritionLine).append("\n\nحساسیت‌زاها: ").append((product.allergens != null && !product.allergens.trim().isEmpty()) ? product.allergens : "ثبت نشده").toString());
            break;
         default:
            // The selection is stored before both refreshes so they draw against the new category;
            // data must be a String here or the cast throws.
            activity.selectedCategory = (String)this.data;
            activity.refreshCategories();
            activity.refreshProductGrid();
      }

   }
}

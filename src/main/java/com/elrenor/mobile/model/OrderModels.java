package com.elrenor.mobile.model;

import java.util.List;

/**
 * Bodies of the product and order endpoints; JSON names are the field names.
 */
public final class OrderModels {

    public static final class Product {
        public int id;
        public String name;
        public String category;
        public String description;
        public String imageThumbnailFile;
        public String imageFile;
        public String imageLargeFile;
        public double unitPrice;
        public int minimumOrderQuantity;
        public boolean isHealthyChoice;
        public boolean isDietFriendly;
        public List<String> recipeIngredients;
        public Integer caloriesPer100g;
        public Double sugarGramsPer100g;
        public Double fatGramsPer100g;
        public Double proteinGramsPer100g;
        public String allergens;
    }

    public static final class OrderLine {
        public final int productId;
        public final int quantity;

        public OrderLine(int productId, int quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }
    }

    public static final class CreateOrderRequest {
        public final List<OrderLine> lines;
        public final int paymentMethod;
        public final String note;

        public CreateOrderRequest(List<OrderLine> lines, int paymentMethod, String note) {
            this.lines = lines;
            this.paymentMethod = paymentMethod;
            this.note = note;
        }
    }

    public static final class OrderSummary {
        public int id;
        public int status;
        public String createdAtUtc;
        public double totalAmount;
        public double discountAmount;
        public int paymentMethod;
        public int paymentStatus;
    }

    public static final class NotificationDto {
        public String title;
        public String message;
    }
}

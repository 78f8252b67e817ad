-- The database the app ships as src/main/assets/info_update.db: the CA foods, copied into info.db
-- on the first start. src/main/sql/make-databases.sh makes it. Per 100 g (USDA SR28).
.read src/main/sql/foods_table.sql

INSERT INTO Foods (Food_Name, Country, Calories, Fats, SaturatedFat, PolyunsaturatedFat,
  MonounsaturatedFat, TransFat, Cholesterol, Carbohydrate, Fiber, Sugars, Protein, VitaminA,
  VitaminC, Sodium, Potassium, Calcium, Iron) VALUES
('Maple syrup',                  'CA', 260,  0.06,  0.01,  0.03,  0.01, 0,    0,  67.04, 0,   60.46,  0.04,   0,  0,     12, 212,  102, 0.11),
('Blueberries, raw',             'CA',  57,  0.33,  0.03,  0.15,  0.05, 0,    0,  14.49, 2.4,  9.96,  0.74,   3,  9.7,    1,  77,    6, 0.28),
('Cod, Atlantic, raw',           'CA',  82,  0.67,  0.13,  0.23,  0.09, 0,   43,   0,    0,    0,    17.81,  12,  1.0,   54, 413,   16, 0.38);

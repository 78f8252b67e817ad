-- The food table, the same in info.db and info_update.db. Nutrients per 100 g: Calories in kcal;
-- Cholesterol, VitaminC, Sodium, Potassium, Calcium, Iron in mg; VitaminA in micrograms RAE; the
-- rest in g. Country is the region code of a food of the database (US, UK, SD, DM, FR, CN, IT, CA);
-- Zdy_Mode 1 marks a user's own food, owned by Zdy_User_id; Dele_Mark 1 a food the user deleted.
-- No column is named like a column of Records other than Food_id: the two are read as one row.
CREATE TABLE Foods (
  Food_id INTEGER PRIMARY KEY AUTOINCREMENT,
  Food_Name TEXT NOT NULL,
  Country TEXT,
  Zdy_Mode INTEGER NOT NULL DEFAULT 0,
  Zdy_User_id INTEGER NOT NULL DEFAULT 0,
  Dele_Mark INTEGER NOT NULL DEFAULT 0,
  Calories REAL NOT NULL DEFAULT 0, Fats REAL NOT NULL DEFAULT 0,
  SaturatedFat REAL NOT NULL DEFAULT 0, PolyunsaturatedFat REAL NOT NULL DEFAULT 0,
  MonounsaturatedFat REAL NOT NULL DEFAULT 0, TransFat REAL NOT NULL DEFAULT 0,
  Cholesterol REAL NOT NULL DEFAULT 0, Carbohydrate REAL NOT NULL DEFAULT 0,
  Fiber REAL NOT NULL DEFAULT 0, Sugars REAL NOT NULL DEFAULT 0, Protein REAL NOT NULL DEFAULT 0,
  VitaminA REAL NOT NULL DEFAULT 0, VitaminC REAL NOT NULL DEFAULT 0,
  Sodium REAL NOT NULL DEFAULT 0, Potassium REAL NOT NULL DEFAULT 0,
  Calcium REAL NOT NULL DEFAULT 0, Iron REAL NOT NULL DEFAULT 0
);

-- The database the app ships as src/main/assets/info.db; src/main/sql/make-databases.sh makes it.
-- Dates are text "yyyy-MM-dd HH:mm:ss". New ids are read from SQLITE_SEQUENCE, hence AUTOINCREMENT.
.read src/main/sql/foods_table.sql

-- A user and the body measures in both unit systems (Height_In in tenths of an inch).
CREATE TABLE Users (
  User_id INTEGER PRIMARY KEY AUTOINCREMENT,
  User_Name TEXT, Password TEXT, Head_Icon TEXT, Lock INTEGER NOT NULL DEFAULT 0,
  Sex INTEGER NOT NULL DEFAULT 0, Sportmode INTEGER NOT NULL DEFAULT 0, Birthdate TEXT,
  Unit_Type INTEGER NOT NULL DEFAULT 0,
  Height_Cm INTEGER NOT NULL DEFAULT 0, Height_Ft INTEGER NOT NULL DEFAULT 0,
  Height_In INTEGER NOT NULL DEFAULT 0,
  Weight_Kg INTEGER NOT NULL DEFAULT 0, Weight_Lb INTEGER NOT NULL DEFAULT 0
);

-- A user's daily goals, in the units of Foods; 0 is no goal.
CREATE TABLE Goals (
  User_id INTEGER PRIMARY KEY,
  Calories REAL NOT NULL DEFAULT 0, Fats REAL NOT NULL DEFAULT 0,
  SaturatedFat REAL NOT NULL DEFAULT 0, PolyunsaturatedFat REAL NOT NULL DEFAULT 0,
  MonounsaturatedFat REAL NOT NULL DEFAULT 0, TransFat REAL NOT NULL DEFAULT 0,
  Cholesterol REAL NOT NULL DEFAULT 0, Carbohydrate REAL NOT NULL DEFAULT 0,
  Fiber REAL NOT NULL DEFAULT 0, Sugars REAL NOT NULL DEFAULT 0, Protein REAL NOT NULL DEFAULT 0,
  VitaminA REAL NOT NULL DEFAULT 0, VitaminC REAL NOT NULL DEFAULT 0,
  Sodium REAL NOT NULL DEFAULT 0, Potassium REAL NOT NULL DEFAULT 0,
  Calcium REAL NOT NULL DEFAULT 0, Iron REAL NOT NULL DEFAULT 0
);

-- One weighed food: Meals 1 breakfast, 2 lunch, 3 dinner, 4 snacks; Food_MessG in grams.
CREATE TABLE Records (
  Record_id INTEGER PRIMARY KEY AUTOINCREMENT,
  User_id INTEGER NOT NULL, Food_id INTEGER NOT NULL, Record_Date TEXT NOT NULL,
  Meals INTEGER NOT NULL, Food_MessG INTEGER NOT NULL
);

CREATE TABLE Devices (
  Device_id INTEGER PRIMARY KEY AUTOINCREMENT,
  Device_Name TEXT, Device_Address TEXT, Device_Type INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE Notes (
  Note_id INTEGER PRIMARY KEY AUTOINCREMENT,
  User_id INTEGER NOT NULL, Note_Date TEXT NOT NULL, Note_Message TEXT
);

-- Foods by region, per 100 g (USDA National Nutrient Database, SR28).
INSERT INTO Foods (Food_Name, Country, Calories, Fats, SaturatedFat, PolyunsaturatedFat,
  MonounsaturatedFat, TransFat, Cholesterol, Carbohydrate, Fiber, Sugars, Protein, VitaminA,
  VitaminC, Sodium, Potassium, Calcium, Iron) VALUES
('Peanut butter, smooth',        'US', 588, 50.39, 10.29, 12.33, 24.98, 0,    0,  19.56, 6.0,  9.22, 25.09,   0,  0,    459, 649,   43, 1.87),
('Apple, raw, with skin',        'US',  52,  0.17,  0.03,  0.05,  0.01, 0,    0,  13.81, 2.4, 10.39,  0.26,   3,  4.6,    1, 107,    6, 0.12),
('Chicken breast, roasted',      'US', 165,  3.57,  1.01,  0.77,  1.24, 0,   85,   0,    0,    0,    31.02,   6,  0,     74, 256,   15, 1.04),
('Milk, whole',                  'US',  61,  3.25,  1.87,  0.20,  0.81, 0,   10,   4.80, 0,    5.05,  3.15,  46,  0,     43, 132,  113, 0.03),
('Cheddar cheese',               'UK', 403, 33.14, 21.09,  0.94,  9.39, 0,  105,   1.28, 0,    0.52, 24.90, 265,  0,    621,  98,  721, 0.68),
('Baked beans in tomato sauce',  'UK',  94,  0.37,  0.10,  0.16,  0.03, 0,    0,  21.14, 4.1,  7.79,  4.75,   0,  0.3,  343, 227,   50, 1.23),
('Porridge oats',                'UK', 379,  6.52,  1.11,  2.30,  1.98, 0,    0,  67.70,10.1,  0.99, 13.15,   0,  0,      6, 362,   52, 4.25),
('Haddock, raw',                 'UK',  74,  0.45,  0.08,  0.15,  0.06, 0,   54,   0,    0,    0,    16.32,  17,  0,    213, 286,   14, 0.17),
('Pickled herring',              'SD', 262, 18.00,  2.38,  1.69, 11.90, 0,   13,   9.64, 0,    7.80, 14.19, 258,  0,    870,  69,   77, 1.22),
('Rye crispbread',               'SD', 334,  0.92,  0.11,  0.41,  0.11, 0,    0,  80.40,22.9,  1.04,  9.60,   0,  0,    557, 495,   40, 6.00),
('Salmon, Atlantic, raw',        'SD', 208, 13.42,  3.05,  3.89,  3.77, 0,   55,   0,    0,    0,    20.42,  58,  3.9,   59, 363,    9, 0.34),
('Rye bread',                    'DM', 259,  3.30,  0.63,  0.80,  1.31, 0,    0,  48.30, 5.8,  3.85,  8.50,   0,  0.4,  603, 166,   73, 2.83),
('Butter, salted',               'DM', 717, 81.11, 51.37,  3.04, 21.02, 3.28,215,  0.06, 0,    0.06,  0.85, 684,  0,    643,  24,   24, 0.02),
('Red cabbage, raw',             'DM',  31,  0.16,  0.02,  0.05,  0.01, 0,    0,   7.37, 2.1,  3.83,  1.43,  56, 57.0,   27, 243,   45, 0.80),
('Brie cheese',                  'FR', 334, 27.68, 17.41,  0.83,  8.01, 0,  100,   0.45, 0,    0.45, 20.75, 174,  0,    629, 152,  184, 0.50),
('Camembert cheese',             'FR', 300, 24.26, 15.26,  0.72,  7.02, 0,   72,   0.46, 0,    0.46, 19.80, 241,  0,    842, 187,  388, 0.33),
('Croissant, butter',            'FR', 406, 21.00, 11.66,  1.09,  5.52, 0,   67,  45.80, 2.6, 11.26,  8.20, 206,  0.2,  467, 118,   37, 2.03),
('Tofu',                         'CN',  76,  4.78,  0.69,  2.70,  1.06, 0,    0,   1.87, 0.3,  0.62,  8.08,   5,  0.1,    7, 121,  350, 5.36),
('Bok choy, raw',                'CN',  13,  0.20,  0.03,  0.10,  0.02, 0,    0,   2.18, 1.0,  1.18,  1.50, 223, 45.0,   65, 252,  105, 0.80),
('Rice, white, cooked',          'CN', 130,  0.28,  0.08,  0.08,  0.09, 0,    0,  28.17, 0.4,  0.05,  2.69,   0,  0,      1,  35,   10, 1.20),
('Soy sauce',                    'CN',  53,  0.57,  0.07,  0.23,  0.09, 0,    0,   4.93, 0.8,  0.40,  8.14,   0,  0,   5493, 435,   33, 1.45),
('Mozzarella cheese',            'IT', 300, 22.35, 13.15,  0.77,  6.57, 0,   79,   2.19, 0,    1.03, 22.17, 179,  0,    627,  76,  505, 0.44),
('Parmesan cheese',              'IT', 392, 25.83, 16.41,  1.09,  7.52, 0,   68,   3.22, 0,    0.80, 35.75, 207,  0,   1602,  92, 1184, 0.82),
('Spaghetti, cooked',            'IT', 158,  0.93,  0.18,  0.32,  0.13, 0,    0,  30.86, 1.8,  0.56,  5.80,   0,  0,      1,  44,    7, 1.28),
('Olive oil',                    'IT', 884,100.00, 13.81, 10.52, 72.96, 0,    0,   0,    0,    0,     0,      0,  0,      2,   1,    1, 0.56);

#!/bin/sh
# Makes the databases shipped in src/main/assets from the SQL here. Run from the project root.
set -e
for db in info info_update; do
  rm -f "src/main/assets/$db.db"
  sqlite3 "src/main/assets/$db.db" < "src/main/sql/$db.sql"
done

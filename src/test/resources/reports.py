# Common Python code of reports.json (its PyCommonConfiguration, Base64): buttons that open the report and plan/fact screens
import json

TABLE = {"type": "table", "textsize": "18", "borders": "true",
         "columns": [{"name": "item", "header": "Товар", "weight": "2"}, {"name": "qty", "header": "Остаток", "weight": "1"}],
         "rows": [{"item": "Яблоки", "qty": 12}, {"item": "Груши", "qty": 5}]}


def report(hashMap):
    hashMap.put("ShowReport", json.dumps(TABLE, ensure_ascii=False))
    return hashMap


def summary(hashMap):
    hashMap.put("SetCentralTable", json.dumps(dict(TABLE, rows=[{"item": "Всего", "qty": 17}]), ensure_ascii=False))
    hashMap.put("ShowReport", "central")
    return hashMap


def plan_fact(hashMap):
    hashMap.put("ShowPlanFact", json.dumps({"Column1": "Товар", "Column2": "Ячейка", "ColumnPlan": "План", "ColumnFact": "Факт",
                                            "lines": [{"field1": "Яблоки", "field2": "A-1", "QtyPlan": "10", "Qty": "8"},
                                                      {"field1": "Груши", "field2": "B-2", "QtyPlan": "4", "Qty": "4"}]}, ensure_ascii=False))
    return hashMap
